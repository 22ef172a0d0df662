/*
 * Container that starts transparent, fully faded and invisible. Its static position helper scales
 * only the horizontal values.
 */
package com.belletia.grid4artists;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.belletia.androidLibrary.AbsoluteLayout;

import components.Component;

public class SubMenu extends AbsoluteLayout
{
    public SubMenu(Context context)
    {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        setAlpha(0);
        setVisibility(View.INVISIBLE);
    }

    public static void position(View c, float l, float t, float w, float h)
    {
        // Left and width are multiplied by Component.scale while top and height pass unchanged;
        // for example, scale 1.5 turns l=10 and w=40 into 15 and 60.
        AbsoluteLayout.position(c, l * Component.scale, t, w * Component.scale, h);
    }
}
