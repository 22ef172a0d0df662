/*
 * Square tile with a centred icon and a label along the bottom edge. setBackgroundColor only
 * stores the color in the paint, and onDraw uses it to paint a rounded square over a grey shadow 2
 * dp taller.
 */
package com.belletia.grid4artists;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;

import com.belletia.androidLibrary.AbsoluteLayout;
import com.belletia.androidLibrary.Label;

import components.Icon;

public class HomeButton extends AbsoluteLayout {
    final Label lbl;
    final Icon icon;
    final Paint paint;

    public HomeButton(Context ctx, int icon, int lbl, int buttonColor) {
        // The base constructor creates the children first, so the icon, text and color can then be
        // applied to them.
        this(ctx);
        this.lbl.setText(lbl);
        this.icon.setIcon(icon);
        setBackgroundColor(buttonColor);
    }

    public HomeButton(Context ctx) {
        super(ctx);
        lbl = new Label(ctx);
        icon = new Icon(ctx, R.drawable.grid);
        icon.setIconColor(0x80000000);
        lbl.setGravity(Gravity.CENTER);
        paint = new Paint();
        addView(icon);
        addView(lbl);
    }

    @Override
    public void setBackgroundColor(int col) {
        paint.setColor(col);
    }

    @Override
    public void layout(float w, float h) {
        // The icon is half the width and centred: with w = 100 it is 50 wide at (25, 25).
        position(icon, ((w - w / 2) / 2), ((w - w / 2) / 2), w / 2, w / 2);
        position(lbl, 0, h - 20, w, 20);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The fill color is saved because the paint is turned grey for the shadow and must be
        // restored for the face.
        int prevColor = paint.getColor();
        float sh = dpToPx(2);
        float rr = dpToPx(4);
        paint.setColor(0xFF666666);
        // Both shapes use the width as their height, so the tile stays square whatever h is; the
        // shadow extends 2 dp below the face.
        drawRoundedRect(canvas,0,0,getWidth(), getWidth()+sh,rr,paint);
        paint.setColor(prevColor);
        drawRoundedRect(canvas,0,0,getWidth(), getWidth(),rr,paint);
    }
}
