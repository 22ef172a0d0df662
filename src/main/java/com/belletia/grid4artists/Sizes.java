/*
 * Selectable tile for one size preset, holding a width, a height, a unit code and a centred name
 * label. onDraw strokes a rounded outline whose colour depends on the selected flag, so the flag
 * alone switches the tile between its normal and highlighted look.
 */
package com.belletia.grid4artists;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;

import com.belletia.androidLibrary.AbsoluteLayout;
import com.belletia.androidLibrary.Label;

class Sizes extends AbsoluteLayout
{
    public double w;
    public double h;
    public final int u;
    final Label name;
    final Paint paint;
    final String sizeName;
    final int selColor = MActivity.HIGHLIGHT_COLOR;
    boolean selected = false;

    public Sizes(Context context, String name, double width, double height, int unit)
    {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sizeName = name;
        this.name = new Label(context);
        this.name.setFontSize(12);
        this.name.setText(name);
        this.name.setGravity(Gravity.CENTER);
        this.w = width;
        this.h = height;
        this.u = unit;
        // This is an initial 55 by 40 placement; layout later resizes the label to fill the tile.
        addView(this.name, 5, 5, 55, 40);
    }

    public Sizes(Context context)
    {
        // The tile gets an empty name, zero dimensions and unit 0.
        this(context, "", 0, 0, 0);
    }


    @Override
    public void layout(float w, float h)
    {
        // The label keeps a 5-unit inset on every side; for example, an 80 by 60 tile gives a 70
        // by 50 label at (5, 5).
        position(name, 5, 5, w - 10, h - 10);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // The default is light grey, replaced by the highlight colour only while selected is true.
        paint.setColor(0xffeeeeee);
        if(selected)
            paint.setColor(selColor);
        paint.setStrokeWidth(dpToPx(2));
        paint.setStyle(Paint.Style.STROKE);
        drawRoundedRect(canvas, 0, 0, getWidth(), getHeight(), dpToPx(4), paint);
    }
}
