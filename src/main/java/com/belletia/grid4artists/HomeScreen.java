/*
 * Builds the app's home menu: a logo, a new-grid button, help and about buttons, a subscribe
 * button, an ad banner and up to four thumbnails of recent saves, with the MainApp editor and
 * popup screens stacked over them. Picking a file or a thumbnail goes through setImage, which
 * shows a progress popup, loads the image, records or restores its save, then swaps in a fresh
 * MainApp. History is read from MActivity.db on a background thread, and the thumbnails are only
 * touched back on the UI thread. hideApp reverses the editor step by persisting the save and
 * reloading history.
 */
package com.belletia.grid4artists;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.belletia.androidLibrary.AbsoluteLayout;
import com.belletia.androidLibrary.Activity;
import com.belletia.androidLibrary.BaseLayout;
import com.belletia.androidLibrary.Image;
import com.belletia.androidLibrary.Label;
import com.belletia.androidLibrary.OnChangeListener;
import com.belletia.androidLibrary.OnFileSelected;
import com.google.android.gms.ads.AdView;

import components.SubMenuButton;

import java.util.List;

public class HomeScreen extends BaseLayout {
    /**
     * One SubscribeScreen is built up front and reused each time the subscribe button opens it,
     * unlike the about and help screens, which are rebuilt on every click.
     */
    public final SubscribeScreen subScreen;
    final HomeButton newGrid, about, help;
    final SubMenuButton subscribe;
    final Label references, version, historyLabel;
    final ImageView logo;
    /**
     * Thumbnail slots for the most recent saves; the array length caps how many history entries
     * loadHistory shows and layout places.
     */
    final ImageView[] old;
    final AdView ad;
    final AbsoluteLayout design;
    /**
     * Replaced by a new MainApp on every successful setImage, so any reference held elsewhere can
     * go stale.
     */
    public MainApp app;
    /**
     * The single popup currently shown, or null; setPopup keeps at most one attached at a time.
     */
    PopupScreen screen = null;
    public HomeScreen(Context ctx) {
        super(ctx);
        subScreen = new SubscribeScreen(ctx);
        subScreen.close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopup(null);
            }
        });
        subscribe = new SubMenuButton(ctx, R.drawable.ic_ad_block, R.string.subscribe, 0);
        subscribe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setPopup(subScreen);
            }
        });
        ad = new AdView(ctx);
        ad.setBackgroundColor(MActivity.SUBMENU_COLOR);
        ad.setVisibility(INVISIBLE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            ad.setForegroundGravity(Gravity.CENTER);
        }
        design = new AbsoluteLayout(ctx);
        design.setBackgroundColor(MActivity.OVERLAY_COLOR);
        old = new ImageView[]{new ImageView(ctx), new ImageView(ctx), new ImageView(ctx), new ImageView(ctx)};
        references = new Label(ctx);
        version = new Label(ctx);
        historyLabel = new Label(ctx);
        logo = new ImageView(ctx);
        logo.setImageResource(R.drawable.splash);
        newGrid = new HomeButton(ctx);
        about  = new HomeButton(ctx);
        help = new HomeButton(ctx);
        references.setFontSize(15);
        version.setFontSize(10);
        version.setLineHeight(2);
        historyLabel.setFontSize(12);
        references.setGravity(Gravity.CENTER);
        version.setGravity(Gravity.CENTER);
        newGrid.icon.setIcon(R.drawable.gallery);
        about.icon.setIcon(R.drawable.about);
        help.icon.setIcon(R.drawable.help);
        newGrid.icon.setSize(40);
        about.icon.setSize(30);
        help.icon.setSize(30);
        addView(subscribe);
        addView(design);
        addView(logo);
        addView(help);
        addView(newGrid);
        addView(about);
        addView(references);
        addView(version);
        addView(historyLabel);
        historyLabel.setVisibility(INVISIBLE);
        design.setVisibility(INVISIBLE);
        for(ImageView view:old){
            addView(view);
            view.setVisibility(INVISIBLE);
            view.setCropToPadding(true);
            view.setPadding(2, 2, 2, 2);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
            view.setBackgroundColor(0xff000000);
        }
        // Child order matters: app, then an empty View, then the ad are added last, so the ad
        // stays the top child, and later inserts at getChildCount()-1 land just beneath it.
        addView(app=new MainApp(ctx, null));
        addView(new View(ctx));
        addView(ad);
        app.setVisibility(INVISIBLE);
        // The picker result becomes a save with an empty id, which setImage treats as a new grid.
        newGrid.setOnClickListener(v -> {
            ((Activity) ctx).openImagePicker(new OnFileSelected() {
                @Override
                public void selected(Uri file) {
                    setNewGrid(file);
                }
            });
        });
        about.setOnClickListener(v -> {
            // setPopup must run first so that the screen field points at the new popup before its
            // close button is wired.
            setPopup(new AboutScreen(ctx));
            screen.close.setOnClickListener(v1 -> setPopup(null));
            Log.e("Shown", "Shown");
        });
        help.setOnClickListener(view -> {
            setPopup(new HelpScreen(ctx));
            screen.close.setOnClickListener(v -> setPopup(null));
            Log.e("Shown", "Shown");
        });
        references.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://pixabay.com/images/search/portraits/"));
            MActivity.activity.startActivity(intent);
        });
        loadHistory();
    }
    public void setNewGrid(Uri file){
        // An empty id marks the save as not yet stored; setImage checks for it to decide between
        // inserting a new save and restoring saved options.
        Save save = new Save();
        save.id="";
        save.uri=file.toString();
        setImage(save);
    }
    public void loadHistory(){
        // The database query runs off the UI thread, and each thumbnail update is posted back
        // through runOnUiThread.
        new Thread(()->{
            List<Save> saves = MActivity.db.sDao.getNewestFirst();
            if(saves.size()>0){
                Log.e("History", saves.size()+" history");
                // Every save is fetched, but only the first four get a thumbnail, one per
                // slot in old.
                for(int i = 0; i < old.length&&i<saves.size(); i++){
                    Save save = saves.get(i);
                    final int finalI = i;
                    // Thumbnails are decoded at 96 by 96, smaller than the 1024 by 1024 used when
                    // a save is opened in the editor.
                    new Image(getContext(), Uri.parse(save.uri), 96, 96, new OnChangeListener() {
                        @Override
                        public void success(Object obj) {
                            MActivity.activity.runOnUiThread(()->{
                                historyLabel.setVisibility(VISIBLE);
                                design.setVisibility(VISIBLE);
                                old[finalI].setVisibility(VISIBLE);
                                // The listener captures this slot's own save, so tapping the
                                // thumbnail reopens that save with its stored options.
                                old[finalI].setOnClickListener(v->setImage(save));
                                old[finalI].setImageBitmap(((Image)obj).bmp);
                            });
                        }
                        @Override
                        public void error() {
                            // A save whose image can no longer be loaded is removed from the
                            // database, so it drops out of history on the next load.
                            MActivity.db.deleteSave(save);
                        }
                    });
                }
            }else{
                Log.e("History", "No Saves Detected");
            }
        }).start();
    }
    public void setPopup(PopupScreen screen) {
        // The old popup is detached before the field is overwritten; passing null just clears it.
        if(this.screen!=null) removeView(this.screen);
        this.screen = screen;
        // The popup goes in just below the last child, which keeps the ad banner drawn above it.
        if(screen!=null) addView(screen, getChildCount()-1);
    }
    public void setImage(Save save) {
        SaveScreen saveScreen = new SaveScreen(getContext());
        saveScreen.setProgress(1);
        setPopup(saveScreen);
        ((MActivity)MActivity.activity).showAd();
        new Image(getContext(), Uri.parse(save.uri), 1024, 1024, new OnChangeListener() {
            @Override
            public void success(Object obj) {
                if(save.id.compareTo("")==0){
                    FramePanel.old=false;
                    MActivity.db.newSave(save);
                }else{
                    FramePanel.old=true;
                    List<SaveOptions> savedOptions = MActivity.db.oDao.getOption(save.id);
                    Log.e("Opts", "Size : "+savedOptions.size());
                    for(int i = 0; i < savedOptions.size(); i++){
                        SaveOptions opt = savedOptions.get(i);
                        // Each stored option is written into FramePanel.options by index, so
                        // values for options with no stored row stay as they were.
                        FramePanel.options[opt.option]=opt.value;
                        Log.e("Option", opt.option+" "+opt.value);
                    }
                }
                MActivity.activity.runOnUiThread(()->{
                    // The editor is rebuilt rather than reused so that no state from the previous
                    // image carries over; it goes in at the same depth below the ad, and the
                    // progress popup is cleared last.
                    removeView(app);
                    app = new MainApp(getContext());
                    app.setImage((Image)obj);
                    app.setSave(save);
                    addView(app, getChildCount()-1);
                    app.setVisibility(VISIBLE);
                    setPopup(null);
                });
            }
            @Override
            public void error() {
                // Only the popup change is posted to the UI thread; deleting the save and showing
                // the message run on the callback's own thread.
                MActivity.activity.runOnUiThread(()->setPopup(null));
                MActivity.db.deleteSave(save);
                MActivity.activity.showMessage("Failed to Load Image");
                Log.e("Error", "Failed to load image");
            }
        });
    }
    @Override
    public void layout(float vw, float vh) {
        position(subscribe, (vw-320)/2, 70, 54, 54);
        position(ad, 0, 0, vw, 55);
        // The fixed rows use 440 units and the rest is split into four gaps; for example vh 840
        // gives gap 100, so the logo sits at 150, history at 400, and the buttons at 590.
        float gap = (vh-440)/4;
        float y = 50+gap;
        position(logo, (vw-150)/2, y, 150, 150);
        y+=150+gap;
        position(historyLabel, (vw-320)/2+5, y, 200, 20);
        for(int i = 0; i < old.length; i++){
            // Thumbnails are 70 wide on an 80 stride; for example vw 400 places them at x 45, 125,
            // 205 and 285.
            position(old[i], (vw-320)/2+5+80*i, y+25, 70, 70);
        }
        // The overlay band starts 20 below the history label and is 80 tall, framing the 70-high
        // thumbnails that start 25 down.
        position(design, 0, y+20, vw, 80);
        y+=70+gap+20;
        position(newGrid, (vw-80)/2, y, 80, 110);
        position(help, (vw-80)/2-80, y+15, 50, 80);
        position(about, (vw-80)/2+80+30, y+15, 50, 80);
        y+=80;
        // The editor and any popup fill the whole view and cover the menu when visible.
        position(app, 0, 0, vw, vh);
        position(references, (vw-250)/2, y+gap/2+30, 250, 20);
        position(version, 0, vh-20, vw, 15);
        if(screen!=null) position(screen, 0, 0, vw, vh);
    }

    @Override
    public void setText() {
        version.setText(BuildConfig.VERSION_NAME);
        newGrid.lbl.setText(R.string.newGrid);
        help.lbl.setText(R.string.help);
        about.lbl.setText(R.string.about);
        historyLabel.setText(R.string.history);
        references.setText(R.string.reference);
    }

    public boolean hideApp() {
        // Only an editor that was actually open has its save written back and history refreshed,
        // so a second call does no database work and returns false.
        boolean vis = app.getVisibility()==VISIBLE;
        if(vis) {
            MActivity.db.update(app.save);
            loadHistory();
        }
        app.setVisibility(INVISIBLE);
        MActivity.activity.setFullScreen(false);
        return vis;
    }

    @Override
    public void setColorTheme() {
        setBackgroundColor(MActivity.SUBMENU_COLOR);
        ((Activity)(getContext())).setStatusBarColor(MActivity.MENU_COLOR);
        newGrid.setBackgroundColor(MActivity.MENU_COLOR);
        help.setBackgroundColor(MActivity.HIGHLIGHT_COLOR);
        about.setBackgroundColor(MActivity.HIGHLIGHT_COLOR);
        references.setBackgroundColor(MActivity.OVERLAY_COLOR);
        for(int i = 0; i < old.length; i++){
            old[i].setBackgroundColor(0xfffefefe);
        }
        references.setTextColor(Color.BLACK);
        version.setTextColor(Color.BLACK);
        historyLabel.setTextColor(Color.BLACK);
        newGrid.lbl.setTextColor(Color.BLACK);
        help.lbl.setTextColor(Color.BLACK);
        about.lbl.setTextColor(Color.BLACK);
        newGrid.icon.setIconColor(MActivity.MENU_ICON_COLOR);
        help.icon.setIconColor(MActivity.HIGHLIGHT2_COLOR);
        about.icon.setIconColor(MActivity.HIGHLIGHT2_COLOR);
        // The theme is passed on to the current editor, which keeps it in step when the colors
        // change.
        app.setColorTheme();
    }
}
