/*
 * A single-line text field with no padding, a transparent background and all its text selected on
 * focus. Font sizes are in dip and are multiplied by the shared Activity.FontScale.
 */
package com.belletia.androidLibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

public class TextField extends AppCompatEditText {
    public TextField(Context context) {
        super(context);
        setPadding(0, 0, 0, 0);
        setBackgroundColor(Color.TRANSPARENT);
        setMaxLines(1);
        setFontSize(12);
        setSelectAllOnFocus(true);
    }

    public void setFontSize(float size)
    {
        // For example, setFontSize(12) with a FontScale of 1.5 gives 18 dip.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size *Activity.FontScale);
    }
}
