/*
 * Focusable popup that closes on outside touches and wraps its content in a white PopupRootView.
 * Its sizes are multiplied by Activity.scaledDensity.
 */
package com.belletia.androidLibrary;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

public class Popup extends PopupWindow {
    final PopupRootView root;

    public Popup(View content, float w, float h) {
        super(new PopupRootView(content));

        root=(PopupRootView)getContentView();
        // PopupRootView's addView clears existing children first, so content ends up added once.
        root.addView(content);

        root.setBackgroundColor(Color.WHITE);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        setOutsideTouchable(true);
        setFocusable(true);

        setWidth(w);
        setHeight(h);
    }

    public void setWidth(float width){
        super.setWidth( (int)(width* Activity.scaledDensity) );
    }

    public void setHeight(float height){
        super.setHeight( (int)(height* Activity.scaledDensity) );
    }
}
