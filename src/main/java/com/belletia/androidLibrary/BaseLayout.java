/*
 * A root AbsoluteLayout that fills whatever size its parent offers and records that size in
 * pixels.
 */
package com.belletia.androidLibrary;

import android.content.Context;

public class BaseLayout extends AbsoluteLayout {

    static int top, left, bottom, right;

    int width = 0, height = 0;

    public BaseLayout(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unlike AbsoluteLayout, the size comes from the parent's specs rather than from LParams,
        // so this layout can sit at the top of a view tree.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width,height);

        this.width = width;
        this.height = height;
    }
}
