/*
 * A plain AbsoluteLayout that draws a gray rectangle outline around its full bounds.
 */
package com.belletia.androidLibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

class ColorTiles extends AbsoluteLayout {

    /**
     * One static Paint shared by all instances, so each draw resets every setting it relies on.
     */
    static final Paint paint = new Paint();

    public ColorTiles(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(0xffAAAAAA);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        canvas.drawRect(0,0, getWidth(), getHeight(),paint);
    }
}
