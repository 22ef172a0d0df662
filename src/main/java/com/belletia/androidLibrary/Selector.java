/*
 * Colour picker made of a saturation-value square, a hue slider and eight preset tiles. hsv is
 * shared scratch space: hue comes from hueSlider.value times 360, and saturation and value come
 * from shades.x and shades.y. color is rebuilt from hsv on each change before changeListener
 * fires. setColor works the other way, splitting a colour into hsv and pushing it into both
 * controls.
 */
package com.belletia.androidLibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

class Selector extends AbsoluteLayout {
    final HueSlider hueSlider;
    final Shades shades;
    final AbsoluteLayout[] tiles = new AbsoluteLayout[8];
    public int color;
    final float[]hsv = {0f,1f,1f};
    public OnChangeListener changeListener = new OnChangeListener();
    final Paint paint = new Paint();

    public Selector(Context context){
        super( context );
        hueSlider = new HueSlider(context);
        hueSlider.setBackgroundColor(0xffff0000);
        shades = new Shades(context);

        addView(hueSlider);
        addView(shades);

        int[] clrs=new int[tiles.length];
        clrs[0] = 0xFFFF0000;
        clrs[1] = 0xFFFFFF00;
        clrs[2] = 0xFF00FF00;
        clrs[3] = 0xFF00FFFF;
        clrs[4] = 0xFF0000FF;
        clrs[5] = 0xFFFF00FF;
        clrs[6] = 0xFFFFFFFF;
        clrs[7] = 0xFF000000;
        for( int i=0;i<tiles.length;i++) {
            tiles[i] = new ColorTiles(context);
            addView(tiles[i]);
            tiles[i].setBackgroundColor(clrs[i]);

            // index copies i because the lambda can capture only an effectively final local.
            int index = i;
            tiles[i].setOnClickListener( v->{
                setColor(clrs[index]);
                changeListener.onChange();
            });
        }

        hueSlider.changeListener= new OnChangeListener() {
            @Override
            public void onChange() {
                hsv[0] = (float) hueSlider.value * 360f;
                // The square's background is set to the pure hue at full saturation and value, and
                // Shades draws its gradients over it.
                hsv[1] = 1;
                hsv[2] = 1;

                shades.setBackgroundColor(Color.HSVToColor(hsv));

                hsv[1] = shades.x;
                hsv[2] = shades.y;

                color = Color.HSVToColor(hsv);
                changeListener.onChange();
            }
        };
        shades.changeListener=new OnChangeListener() {
            @Override
            public void onChange() {
                hsv[0] = (float) hueSlider.value * 360f;
                hsv[1] = shades.x;
                hsv[2] = shades.y;
                color = Color.HSVToColor(hsv);
                changeListener.onChange();
            }
        };
    }

    /**
     * Fixed positions: the 200x200 square at 10,10, the hue bar below it at y 220, and the tiles
     * in a column at x 220, 30 apart, so tile 7 sits at y 220.
     */
    public void layout(float w, float h){
        position(shades,10,10,200,200);
        position(hueSlider,10,220,200,20);

        for (int i=0;i< tiles.length;i++)
            position(tiles[i],220,10+30*i,30,20);
    }

    public void setColor(int color){
        this.color=color;
        Color.colorToHSV(color,hsv);

        float h=hsv[0];
        float s=hsv[1];
        float v=hsv[2];

        // Each control fires its own listener, which rebuilds color from the controls and calls
        // changeListener. So setColor notifies twice, and color ends as the HSV round trip of the
        // argument.
        hueSlider.setValue(h/360f);
        shades.setXY(s,v);
    }

    public void onDraw(Canvas c) {
        // Draws a half-transparent black frame, 2 dp wide, around the picker.
        paint.setColor(0x80000000);
        paint.setStrokeWidth(dpToPx( 2));
        paint.setStyle( Paint.Style.STROKE);
        c.drawRect( 0,0,getWidth(),getHeight(),paint);
    }
}
