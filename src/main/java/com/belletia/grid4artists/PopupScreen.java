/*
 * Base modal panel. It draws a white card 300 by 400 units over a dimmed full-screen background,
 * with a title label and a close icon in a coloured strip across the card's top. layout stores the
 * card's origin in the static x and y fields. The static position helper places each child
 * relative to that origin plus the 70-unit header offset. Subclasses therefore must call
 * super.layout before positioning their own views.
 */
package com.belletia.grid4artists;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.belletia.androidLibrary.AbsoluteLayout;
import com.belletia.androidLibrary.BaseLayout;
import com.belletia.androidLibrary.Label;

import components.Icon;

public class PopupScreen extends BaseLayout
{
    final static float width = 300;
    final static float height = 400;
    final static float headerHeight = 70;
    /**
     * Shared by every instance, so the most recent layout call sets the origin that all popups'
     * position calls use; for example, w=400 and h=800 give x=50 and y=(800-400-70)/2=165.
     */
    static float x, y;
    final Paint paint = new Paint();
    final Label heading;
    public final Icon close;

    public PopupScreen(Context context, int title)
    {
        super(context);
        heading = new Label(context);
        heading.setText(title);
        close = new Icon(context, R.drawable.close);
        close.setIconColor(Color.WHITE);
        heading.setTextColor(Color.WHITE);
        addView(heading);
        addView(close);
        // Touches that reach the popup itself are consumed by returning true, so they do not fall
        // through to views underneath.
        setOnTouchListener((v, event) ->
        {
            v.performClick();
            return true;
        });
    }

    public PopupScreen(Context context)
    {
        this(context, R.string.about);
    }

    @Override
    public void layout(float w, float h)
    {
        x = (w - width) / 2;
        y = (h - height - headerHeight) / 2;
        position(heading, 5, 5, 235, 30);
        position(close, 245, 5, 50, 30);
    }

    public static void position(View c, float l, float t, float w, float h)
    {
        AbsoluteLayout.position(c, x + l, y + t + headerHeight, w, h);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // background;
        paint.setColor(0x1f000000);
        canvas.drawColor(0x8f000000);
        float w = dpToPx(width);
        float h = dpToPx(height);
        // These are recomputed in pixels through dpToPx instead of reusing the static x and y,
        // which layout keeps in the units passed to it.
        float x = (getWidth() - w) / 2;
        float y = (getHeight() - h - dpToPx(headerHeight)) / 2;
        paint.setColor(0xffffffff);
        canvas.drawRect(x, y + dpToPx(headerHeight), x + w, y + dpToPx(height) + dpToPx(headerHeight), paint);
        paint.setColor(MActivity.MENU_COLOR);
        // The 40-unit strip sits behind the heading and close icon, which layout places 5 units
        // down with a height of 30.
        canvas.drawRect(x, y + dpToPx(headerHeight), x + w, y + dpToPx(40) + dpToPx(headerHeight), paint);
        super.onDraw(canvas);
    }
}
