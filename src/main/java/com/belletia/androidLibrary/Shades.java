/*
 * Saturation-value square where x is saturation from left to right and y is value from bottom to
 * top, both clamped to 0..1. Touch or setXY sets them and fires changeListener. The square draws a
 * white-to-transparent gradient across, then a transparent-to-black gradient down over the hue
 * background, and a black ring at the point.
 */
package com.belletia.androidLibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

class Shades extends View {
    final static Paint paint = new Paint( );
    static final LinearGradient lg1,lg2;
    public float x,y;
    public OnChangeListener changeListener = new OnChangeListener();

    static{
        paint.setStrokeWidth(5);

        int[] color1 = {0xFFFFFFFF, 0x00000000};
        int[] color2 = {0x00000000, 0xFF000000};

        // Both gradients are built once and shared by all instances. They span 200*scaledDensity
        // px, to match the 200 that Selector passes to position.
        lg1 = new LinearGradient(0, 0, 0, 200* Activity.scaledDensity, color2, null, Shader.TileMode.CLAMP);
        lg2 = new LinearGradient(0, 0, 200* Activity.scaledDensity, 0, color1, null, Shader.TileMode.CLAMP);
    }

    public Shades(Context context){
        super(context);
        setOnTouchListener( (v,event)->{
            // Screen y grows downward, so it is flipped. A touch at the top gives y 1, which is
            // full value.
            setXY( event.getX()/getWidth(), (1f-(event.getY()/getHeight())) );
            return true;
            });
    }

    public void setXY(float x, float y){
        this.x=x;
        this.y=y;

        if(x<0)
            this.x=0;
        if(this.x>1)
            this.x=1;

        if(y<0)
            this.y=0;
        if(this.y>1)
            this.y=1;

        invalidate();
        changeListener.onChange();
    }

    public void onDraw(Canvas c) {
        super.onDraw(c);


        paint.setStyle( Paint.Style.FILL );
        paint.setShader(lg2);
        c.drawRect(0,0, getWidth(), getHeight(),paint);

        paint.setShader(lg1);
        c.drawRect(0,0, getWidth(), getHeight(),paint);

        paint.setShader(null);

        paint.setColor( Color.BLACK );
        paint.setStyle( Paint.Style.STROKE );
        c.drawCircle( getWidth()*x,getHeight()*(1f-y),5*Activity.scaledDensity,paint);
    }
}
