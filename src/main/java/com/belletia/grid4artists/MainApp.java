/*
 * Root layout that places the image frame above the main menu and splits the height between them.
 * The menu area is sized from subMenuHeight rows, or is pushed down to a single nav row when the
 * menu is hidden. The instance built last is kept in the static cur, which MainMenu uses to save
 * and resize. setImage selects the menu that matches the frame's old flag, passes the image to the
 * frame, and gives the crop menu an aspect size whose long side is 20.
 */
package com.belletia.grid4artists;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import com.belletia.androidLibrary.AbsoluteLayout;
import com.belletia.androidLibrary.Image;

import components.Component;

public class MainApp extends AbsoluteLayout {

    final FramePanel frame;
    final MainMenu mainMenu;
    public static MainApp cur;
    Save save=new Save();

    public MainApp(Context context){
    	this(context,null);
    }
    public MainApp(Context context,Save s) {
        super(context);
        // Must be set before MainMenu is built, because its constructor calls setSelected, which
        // calls MainApp.cur.setSubMenuHeight.
        cur=this;
        if(s==null)
        	save.id="";
        else
        	save=s;
        frame=new FramePanel(context);
        mainMenu=new MainMenu(context);
        addView(frame);
        addView(mainMenu);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
            int eventAction = event.getActionMasked();
            switch (eventAction) {
                // A cancelled gesture is turned into a click; every event is consumed by returning
                // true.
                case MotionEvent.ACTION_CANCEL: {
                    performClick();
                }
            }

            return true;
    }

    @Override
    public boolean performClick(){
        super.performClick();
        return true;
    }

    public void setSave(Save s){
    	save=s;
    }
    
    boolean menuHidden=false;
    int subMenuHeight=2;
    @Override
    public void layout(float width, float height){
        float navSize=(Component.top*2+Component.rowHeight);
    	
    	// Scale is relative to a 320-wide screen, so a width of 640 gives a scale of 2; it is set
    	// before navSize is used by the children's layouts.
    	Component.scale=width/320;
    	if(menuHidden){
    		// When hidden, the menu starts navSize above the bottom and runs past it, so only its
    		// top strip of one nav row stays visible.
    		height=height-navSize;
    	}else
    		height=height-(60+subMenuHeight*navSize);
        position(mainMenu, 0, height, width,  60+subMenuHeight*navSize);
        position(frame,0,0,width,height);
    }
    
    @Override
    public void setColorTheme(){
    	setBackgroundColor(0xFFEEEEEE);
		setBackgroundColor(MActivity.BG_COLOR);
    }

    public void setImage(Image img){
    	if(frame.old)
    		mainMenu.menus[mainMenu.menus.length-1].performClick();
    	else
    		mainMenu.setSelected(0);
    	frame.setImage(img);
    	float longSide=20;
    	// Example: a 400x200 image gives a ratio of 2, so w=20 and h=10; a 200x400 image gives a
    	// ratio of 0.5, so w=10 and h=20; a square image falls to the else branch, giving 20x20.
    	float ratio=(float)img.width/img.height;
    	float w,h;
		if(img.width>img.height){
    		w=longSide;
    		h=longSide/ratio;
    	}else{
    		w=longSide*ratio;
    		h=longSide;
    	}
    	((CropMenu)mainMenu.subMenus[0]).setImageSize(w, h,frame.old);
    	Log.e("ImageSize",img.width+" "+img.height);
    }

    /**
     * Flips the hidden state, switches full screen to match, forces a relayout, and returns the
     * new state.
     */
    public boolean toggle(){
    	menuHidden=!menuHidden;
    	MActivity.activity.setFullScreen(menuHidden);
    	forceLayout();
    	requestLayout();
    	return menuHidden;
    }

    public void setSubMenuHeight(int i){
		subMenuHeight=i;
		forceLayout();
		requestLayout();
	}
}
