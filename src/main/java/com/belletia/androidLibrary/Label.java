/*
 * Text view with no font padding, text aligned to the start and centred vertically, and a font
 * size in dp that defaults to 15.
 */
package com.belletia.androidLibrary;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class Label extends AppCompatTextView {

    public Label(Context context){
        super(context);
        setIncludeFontPadding(false);
        setFontSize(15);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    public void setFontSize(float fontSize) {
        // COMPLEX_UNIT_DIP means the size ignores the user's font scale, unlike sp.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
    }

    public void setLineHeight(float lh){
        // lh multiplies the line height with no added spacing, so 1.5 gives one and a half lines.
        this.setLineSpacing(0,lh);
    }
}
