/*
 * Builds a row of five menu buttons (real size, lock, fullscreen, save, share) and wires each to
 * static state in FramePanel and MainApp. Real size derives a scale from the stored options and
 * toggles zoomLock. Lock and fullscreen swap their icon and label to match the new state. Save and
 * share run FramePanel.cur.saveImage on a new thread; share then sends FramePanel.uri through a
 * chooser. On any failure a message is shown and the popup is cleared on the UI thread.
 */
package com.belletia.grid4artists;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;

import com.belletia.androidLibrary.Activity;

import components.SubMenuButton;

public class DrawMenu extends SubMenu {

    /**
     * The listeners refer to buttons by position, so index 0 to 4 must stay real size, lock,
     * fullscreen, save, share.
     */
    final public SubMenuButton[] buttons;

    public DrawMenu(Context ctx) {
        super(ctx);
        buttons = new SubMenuButton[]{
                new SubMenuButton(ctx, R.drawable.real_size, R.string.real_size, 0),
                new SubMenuButton(ctx, R.drawable.lock, R.string.lock, 0),
                new SubMenuButton(ctx, R.drawable.fullscreen, R.string.fullscreen, 0),
                new SubMenuButton(ctx, R.drawable.save, R.string.save, 0),
                new SubMenuButton(ctx, R.drawable.share, R.string.share, 0),
        };
        int l = buttons.length;
        for (int i = 0; i < l; i++) {
            addView(buttons[i]);
        }
        // The scale is recomputed on every click, including the click that turns zoomLock off.
        buttons[0].setOnClickListener(v -> {
            android.util.DisplayMetrics disp = MActivity.activity.getResources().getDisplayMetrics();
            // options[PW] is divided by 2.54 and passed as inches, so a value of 2.54 gives one
            // inch; at a horizontal density of 420 dpi that is 420 px.
            float scalePix = (float) (FramePanel.options[FramePanel.PW] / 2.54);
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, scalePix, disp);
            Log.e("DPI", px + "" + FramePanel.options[FramePanel.CW] + FramePanel.options[FramePanel.BW]);
            // Scale is pixels per unit of options[CW]: 420 px over a CW of 210 gives a scale of 2.
            FramePanel.cur.scale = (float) (px / FramePanel.options[FramePanel.CW]);
            FramePanel.zoomLock = !FramePanel.zoomLock;
            buttons[0].ico.setSelected(FramePanel.zoomLock);
            FramePanel.cur.redraw();
        });
        buttons[1].setOnClickListener(v -> {
            FramePanel.imageLock = !FramePanel.imageLock;
            if (FramePanel.imageLock) {
                buttons[1].ico.setSelected(true);
                buttons[1].ico.setIcon(R.drawable.unlock);
                buttons[1].label.setText(R.string.unlock);
            } else {
                buttons[1].ico.setSelected(false);
                buttons[1].ico.setIcon(R.drawable.lock);
                buttons[1].label.setText(R.string.lock);
            }
        });
        buttons[2].setOnClickListener(v -> {
            // toggle's result is taken as the new state; true switches the button to the restore
            // icon and label, false back to fullscreen.
            if (MainApp.cur.toggle()) {
                buttons[2].ico.setSelected(true);
                buttons[2].ico.setIcon(R.drawable.restore);
                buttons[2].label.setText(R.string.restore);
            } else {
                buttons[2].ico.setSelected(false);
                buttons[2].ico.setIcon(R.drawable.fullscreen);
                buttons[2].label.setText(R.string.fullscreen);
            }
        });
        // saveImage runs on its own thread, not the UI thread; a failure is only reported, with no
        // retry.
        buttons[3].setOnClickListener(v -> new Thread(() -> {
            try {
                FramePanel.cur.saveImage();
            } catch (Exception e) {
                MActivity.activity.showMessage("Unable to Save Image");
                // Clearing the popup touches views, so it is posted back to the UI thread from
                // this worker thread.
                Activity.activity.runOnUiThread(() -> ((MActivity) MActivity.activity).hs.setPopup(null));
                Log.e("Save Image", e.getMessage() + " .");
                e.printStackTrace();
            }
        }).start());
        buttons[4].setOnClickListener(v -> new Thread(() -> {
            try {
                FramePanel.cur.saveImage();
                // uri is read after saveImage returns; if it is still null there is nothing to
                // attach and no chooser opens.
                if (FramePanel.uri == null) {
                    MActivity.activity.showMessage("Unable to Share Image");
                    return;
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/png");
                shareIntent.putExtra(Intent.EXTRA_STREAM, FramePanel.uri);
                MActivity.activity.startActivity(Intent.createChooser(shareIntent, "Share image using"));
            } catch (Exception e) {
                MActivity.activity.showMessage("Unable to Save Image");
                Activity.activity.runOnUiThread(() -> ((MActivity) MActivity.activity).hs.setPopup(null));
                Log.e("Save Image", e.getMessage());
                e.printStackTrace();
            }
        }).start());
    }

    @Override
    public void layout(float w, float h) {
        int l = buttons.length;
        // With five buttons each is 320 / 5 - 10 = 54 wide and x steps by 64: 5, 69, 133, 197,
        // 261, so the last one ends at 315.
        float si = 320f / l - 10;
        float x = 5;
        for (SubMenuButton b : buttons) {
            position(b, x, 5, si, 54);
            x += si + 10;
        }
    }
}
