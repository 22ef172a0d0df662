/*
 * Bottom menu with four buttons, each paired by index with a sub-menu panel above it; only the
 * selected panel is visible. A tap saves the current save through MActivity.db, selects that
 * index, and turns crop mode on only for index 0. For any index but the last, it also clicks the
 * draw menu's buttons 1 and 0 while the matching lock is set. Selecting the last index shrinks
 * MainApp's sub-menu area to one row; the other indexes use two rows.
 */
package com.belletia.grid4artists;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.belletia.androidLibrary.AbsoluteLayout;

public class MainMenu extends AbsoluteLayout {

    public final MenuButton[] menus;
    public final SubMenu[] subMenus;

    public MainMenu(final Context context) {
        super(context);
        menus=new MenuButton[]{
                new MenuButton(context,R.drawable.crop,R.string.crop),
                new MenuButton(context,R.drawable.filters,R.string.filter),
                new MenuButton(context,R.drawable.grid,R.string.grid),
                new MenuButton(context,R.drawable.draw,R.string.save)
        };
        // Must match menus in length and order, because layout and setSelected index both arrays
        // with the same i.
        subMenus=new SubMenu[]{
                new CropMenu(context),
                new FilterMenu(context),
                new GridMenu(context),
                new DrawMenu(context)
        };

        setBackgroundColor(0);
        // Sub-menus are added before the buttons, so the buttons are drawn on top of them.
        for(int i=0;i<subMenus.length;i++)
            addView(subMenus[i]);
        for(int i=0;i<menus.length;i++){
            addView(menus[i]);
            final int index=i;
            menus[i].setOnClickListener(v -> { 
            	MActivity.db.update(MainApp.cur.save);
                setSelected(index);
                FramePanel.setCropMode(index==0);
                if(index!=menus.length-1){
                	if(FramePanel.imageLock)
                		((DrawMenu)subMenus[subMenus.length-1]).buttons[1].performClick();
                	if(FramePanel.zoomLock)
                		((DrawMenu)subMenus[subMenus.length-1]).buttons[0].performClick();
                }
            });
        }
        // The starting selection follows the same rule as MainApp.setImage: the last menu for old
        // frames, the crop menu otherwise.
        if(FramePanel.old)
    		setSelected(menus.length-1);
    	else
    		setSelected(0);
    }

    @Override
    public void layout(float width, float height){
        for(int i=0;i<menus.length;i++){
        	// Each sub-menu fills the height above a 58-tall band that holds the 54-tall buttons.
        	// The buttons split the width evenly; at a width of 320, each is 80 wide and starts at
        	// x 0, 80, 160 or 240.
        	position(subMenus[i], 0, 0, width, height-58);
            position(menus[i],width*i/menus.length,height-54,width/menus.length,54);
        }
    }

    final Paint paint=new Paint();
    @Override
    public void onDraw(Canvas canvas){
        canvas.drawColor(MActivity.SUBMENU_COLOR);
        paint.setColor(MActivity.MENU_COLOR);
        int menuH=(int)dpToPx(54);
        // The bar is drawn 10 past the bottom edge, so no gap shows under the buttons.
        canvas.drawRect(0,getHeight()-menuH, getWidth(),getHeight()+10, paint);
    }

    int selected=0;
    /**
     * When i equals the current selection, as in the constructor's first call with 0, the hide
     * step is skipped and the same panel is shown again. MainApp.cur must already be set, since
     * the row count is pushed to it.
     */
    void setSelected(int i){

        if(i!=selected){
            menus[selected].setSelected(false);
            subMenus[selected].setAlpha(0);
            subMenus[selected].setVisibility(INVISIBLE);
        }
        selected=i;
        menus[i].setSelected(true);
        subMenus[selected].setAlpha(1);
        subMenus[selected].setVisibility(VISIBLE);
        
        if(i==menus.length-1)
        	MainApp.cur.setSubMenuHeight(1);
        else
        	MainApp.cur.setSubMenuHeight(2);
    }
}
