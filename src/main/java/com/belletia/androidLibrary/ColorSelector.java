/*
 * A color swatch that opens a popup color selector when tapped. It draws a light-gray rounded
 * frame filled with the current color. Picks made in the selector are copied into color, redrawn
 * and forwarded to changeListener.
 */
package com.belletia.androidLibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ColorSelector extends AbsoluteLayout {

    public int color = 0;
    final Paint paint = new Paint();
    final Selector view;
    final Popup popup;

    public OnChangeListener changeListener = new OnChangeListener();

    public ColorSelector(Context context) {
        super(context);

        view = new Selector(context);

        popup = new Popup(view, 260, 250);

        // The keyboard is hidden first so it does not cover the popup shown under this view.
        setOnClickListener(view -> {
            Activity.activity.hideKeyboard();
            popup.showAsDropDown(this);
        });

        view.changeListener = new OnChangeListener() {
            @Override
            public void onChange() {
                // Takes the selector's color before redrawing, so onDraw paints the new value.
                color = view.color;
                invalidate();
                changeListener.onChange();
            }
        };
    }

    /**
     * Sets both this view and the selector, so the popup opens showing the same color.
     */
    public void setColor(int color) {
        this.color = color;
        view.setColor(color);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The gray rounded frame is inset 5 dp, and the color fill 7 dp, leaving a 2 dp gray
        // border.
        float r = dpToPx(5), offset = dpToPx(7);

        paint.setColor(0xffeeeeee);

        drawRoundedRect(canvas,r,r,getWidth() - r, getHeight() - r, r,paint);

        paint.setColor(color);

        drawRoundedRect(canvas,offset,offset,getWidth() - offset, getHeight() - offset, r,paint);
    }
}
