/*
 * A ViewGroup that places children at fixed positions and sizes given in density-independent
 * units. Each child added through addView gets LParams holding x, y, w and h. The static helpers
 * convert those units to pixels using Activity.scaledDensity, which Activity.onCreate must set
 * first. onLayout converts the pixel bounds back to dp and passes them to the overridable
 * layout(float, float) hook, where subclasses call position for each child.
 */
package com.belletia.androidLibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

public class AbsoluteLayout extends ViewGroup {

    public AbsoluteLayout(Context context) {
        super(context);
        this.setWillNotDraw(false);
    }

    /**
     * Before Activity.onCreate runs, scaledDensity is 0, so every result is 0.
     */
    static public float dpToPx(float dp) {
        return dp * Activity.scaledDensity;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Example: at density 2, a 400 px wide frame reaches layout as 200.
        layout((r - l) / Activity.scaledDensity, (b - t) / Activity.scaledDensity);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    /**
     * Sizes the view exactly, then places it. Example: at density 2, x = 10 and w = 100 give pixel
     * bounds from 20 to 220.
     */
    static public void position(View view, float x, float y, float w, float h) {
        int _w = (int) dpToPx(w), _h = (int) dpToPx(h), _y = (int) dpToPx(y), _x = (int) dpToPx(x);
        view.measure(View.MeasureSpec.makeMeasureSpec(_w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(_h, View.MeasureSpec.EXACTLY));
        view.layout(_x, _y, _w + _x, _h + _y);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored. The size comes from this view's own LParams, so it must
        // have been added to its parent through these addView overloads; other params fail the
        // cast.
        LParams lParams = (LParams) getLayoutParams();
        setMeasuredDimension((int)(lParams.w * Activity.scaledDensity), (int)(lParams.h * Activity.scaledDensity));
    }

    @Override
    public void addView(View child, int index) {
        // The index overloads add the child with a zero-size rectangle at the origin. A later
        // position call sets its real bounds.
        addView(child,index, 0, 0,0,0);
    }

    @Override
    public void addView(View child) {
        addView(child,-1,0,0,0,0);
    }

    public void addView(View child, float x, float y, float w, float h) {
        addView(child,-1,x,y,w,h);
    }

    public void addView(View child, int index, float x, float y, float w, float h) {
        super.addView(child, index);
        // Params are set after attaching, overwriting any that the base addView assigned.
        child.setLayoutParams(new LParams(x,y,w,h));
    }

    public static void drawRoundedRect(Canvas canvas, float x, float y, float w, float h, float r, Paint paint) {
        // Here w and h are the right and bottom edges, not sizes, as the callers in ColorSelector
        // show.
        canvas.drawRoundRect(x, y, w, h, r, r, paint);
    }

    /**
     * Hook for subclasses that receives the size in dp. Empty by default, as are setColorTheme and
     * setText.
     */
    public void layout(float w, float h) {}

    public void setColorTheme() {}

    public void setText() {}
}
