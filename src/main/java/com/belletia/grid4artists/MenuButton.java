/*
 * Bottom-menu button that stacks a background, an icon and a label. setSelected animates the icon
 * and background up by 4 dp, fades the background in and turns the icon black when selected;
 * otherwise it animates all of them back to the resting position and the menu icon colour.
 */
package com.belletia.grid4artists;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.belletia.androidLibrary.AbsoluteLayout;
import com.belletia.androidLibrary.Label;

import components.Icon;
import components.MenuBackground;

public class MenuButton extends AbsoluteLayout {

    final Icon icon;
    final MenuBackground background;
    final Label lbl;
    boolean selected=false;

    public MenuButton(Context context){
        this(context,0,0);
    }

    public MenuButton(Context context,int ic,int lb) {
        super(context);
        background=new MenuBackground(context);
        icon=new Icon(context,ic);
        lbl=new Label(context);
        addView(background);
        // A label id of 0, as the one-argument constructor passes, leaves the label without text.
        if (lb != 0) lbl.setText(lb);
        lbl.setFontSize(10);
        lbl.setGravity(Gravity.CENTER);
        icon.setIconColor(MActivity.MENU_ICON_COLOR);
        addView(icon);
        addView(lbl);
    }

    @Override
    public void setSelected(boolean s){
        selected=s;
        float h=dpToPx(4);
        int t=0;
        float alpha=0;
        if(selected){
            // Negative translation moves the icon and background up; the unselected branch returns
            // them to 0.
            h=-h;
            t=Color.BLACK;
            alpha=1;
        }else{
            h=0;
            alpha=0;
            t=MActivity.MENU_ICON_COLOR;
        }
        // Each animator is given only a target value, so it starts from the current value; the
        // four run in parallel for 200 ms, and a quick reselection reverses smoothly from wherever
        // the previous one stopped.
        ObjectAnimator button_sY=ObjectAnimator.ofFloat(icon, "translationY", h);
        ObjectAnimator baseY=ObjectAnimator.ofFloat(background, "translationY", h);
        ObjectAnimator baseAlpha=ObjectAnimator.ofFloat(background, "alpha", alpha);
        ObjectAnimator iconColor=ObjectAnimator.ofInt(icon, "iconColor", t);

        int duration=200;

        button_sY.setDuration(duration);
        button_sY.start();

        baseY.setDuration(duration);
        baseY.start();

        baseAlpha.setDuration(duration);
        baseAlpha.start();

        iconColor.setDuration(duration);
        iconColor.start();
    }


    @Override
    public void layout(float width,float height){
        // Both are centred horizontally, and their vertical centres coincide: 8+38/2 = 27 and
        // 15+24/2 = 27, so the icon sits in the middle of the background.
        position(background, (width-38)/2,8, 38, 38);
        position(icon, (width-24)/2, 15, 24, 24);
    }

}
