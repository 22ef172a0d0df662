/*
 * Layout params that keep the raw l, t, w and h. The FrameLayout width and height are w and h
 * multiplied by Activity.scaledDensity and truncated to int.
 */
package com.belletia.androidLibrary;

import android.widget.FrameLayout;

public class LParams extends FrameLayout.LayoutParams {
    public float l, t, w, h;

    public LParams(float w,float h){
        this(0,0,w,h);
    }

    public LParams(float l, float t, float w, float h) {
        super((int)(w*Activity.scaledDensity), (int)(h*Activity.scaledDensity));

        this.l = l;
        this.t = t;
        this.w = w;
        this.h = h;
    }


}
