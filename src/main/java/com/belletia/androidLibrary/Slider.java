/*
 * Horizontal slider with a value between min and max. It is drawn as a grey rail, an hColor bar
 * from the zero point to the knob, and a round knob. Dragging changes the value by the finger's x
 * offset from the touch-down point. The offset is scaled so the rail between the two thumb insets
 * spans max minus min.
 */
package com.belletia.androidLibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class Slider extends View {
    /**
     * hColor is static, so all Sliders share one highlight colour.
     */
    public static int hColor;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float value = 0;
    float max = 100, min=-100;
    public OnChangeListener changeListener = new OnChangeListener();
    /**
     * sh is the rail thickness in px. thumb is the knob radius and also the rail's inset from each
     * edge.
     */
    final float  sh = 3*Activity.scaledDensity, thumb = sh + 10;

    public Slider(Context context) {
        super(context);
        this.setOnTouchListener( new View.OnTouchListener(){
            // oldX and oldVal hold the touch-down point and value, so each move is measured from
            // the start of the touch.
            float oldX,oldVal;
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getActionMasked()== MotionEvent.ACTION_DOWN){
                    oldX = event.getX();
                    oldVal = value;
                }else if(event.getActionMasked() == MotionEvent.ACTION_MOVE){
                    if(event.getPointerCount()==1){
                        float px = event.getX()-oldX;
                        float len = getWidth() - ((thumb) * 2);
                        // Example: a 300 px width with thumb 19 leaves a len of 262. With the
                        // default range of 200, a 131 px drag changes value by 100.
                        float dis = (max-min)*px/len;
                        setValue(oldVal+dis);
                    }
                }else if(event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL){
                    oldX=0;
                }
                // Reports one click a touch, on lifting, so accessibility services and click
                // listeners see it.
                if(event.getActionMasked() == MotionEvent.ACTION_UP) view.performClick();
                return true;
            }
        } );
    }

    public void setMin(float min){
        this.min=min;
    }

    public void setMax(float max){
        this.max=max;
    }

    public void setValue(float val){
        // The cast truncates toward zero, so values are whole numbers: 12.9 becomes 12 and -0.5
        // becomes 0.
        value=(int)val;
        if(value>max)
            value=max;
        if(value<min)
            value=min;
        invalidate();
        changeListener.onChange();
    }

    public void onDraw(Canvas c) {
        float w = getWidth(), h = getHeight();
        float ch = (h - sh) / 2f;
        paint.setStyle( Paint.Style.FILL);
        paint.setColor( 0xFF0000FF);
        // middle maps value to x, with min at thumb and max at w minus thumb.
        float middle = thumb + ((value-min)/(max-min))*(w-(thumb)*2);

        //rails
        paint.setStrokeWidth(2);
        paint.setColor(0xFFAAAAAA);
        c.drawLine(thumb,sh/2+ch,w-thumb,ch+sh/2,paint);

        //draw the part between the knob and the zero position
        paint.setColor( hColor );
        // The bar runs from the knob to the x where value 0 maps.
        c.drawRoundRect(middle, ch, thumb + ((0-min)/(max-min))*(w-(thumb)*2), ch + sh , sh, sh, paint);

        //knob border
        paint.setColor( hColor );
        float hh = h/2f;
        c.drawCircle(middle,hh,thumb,paint);

        //knob
        paint.setColor( 0xFFFFFFFF );
        // The white circle of radius sh+5 sits inside the hColor disc of radius thumb, leaving a 5
        // px hColor ring.
        c.drawCircle(middle,hh,sh+5,paint);
    }
}
