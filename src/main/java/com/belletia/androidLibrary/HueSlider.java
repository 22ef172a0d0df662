/*
 * Horizontal hue bar that draws a red, yellow, green, cyan, blue, magenta, red gradient, with a
 * black ring at value. value stays in 0..1 and comes from the touch x divided by the view width.
 */
package com.belletia.androidLibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

class HueSlider extends View {
    final static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final static int[] color = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};
    /**
     * The gradient is built once and shared by all instances. It spans 200*scaledDensity px, and
     * CLAMP repeats the end colour on a wider view.
     */
    final static LinearGradient lg = new LinearGradient(0, 0, 200*Activity.scaledDensity, 0, color, null, Shader.TileMode.CLAMP);
    double value;
    public OnChangeListener changeListener = new OnChangeListener();

    static{
        paint.setStrokeWidth(5);
    }

    public HueSlider(Context context){
        super(context);

        setOnTouchListener( (v,event)->{
            float x = event.getX()/getWidth();
            setValue(x);
            changeListener.onChange();
            return true;
            });
    }

    public void setValue(float val){
        // Clamped to 0..1. A touch at x 250 on a 200 px view gives 1.25, which is stored as 1.
        value=val;
        if(value<0)
            value=0;
        if(value>1)
            value=1;

        invalidate();

        changeListener.onChange();
    }

    public void onDraw(Canvas c){
        paint.setStyle( Paint.Style.FILL );
        paint.setShader(lg);
        c.drawRect(0,0, getWidth(), getHeight(),paint);
        paint.setShader(null);

        paint.setColor( 0xFF000000);
        paint.setStyle( Paint.Style.STROKE );
        c.drawCircle( getWidth()*(float)value,getHeight()/2f,5*Activity.scaledDensity,paint);
    }
}
