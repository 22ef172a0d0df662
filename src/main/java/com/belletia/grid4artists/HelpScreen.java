/*
 * Popup that shows the help heading with the how-to text label below it.
 */
package com.belletia.grid4artists;

import android.content.Context;

import com.belletia.androidLibrary.Label;

public class HelpScreen extends PopupScreen {
    final Label help;

    public HelpScreen(Context ctx) {
        super(ctx);
        heading.setText(R.string.help);
        help = new Label(ctx);
        help.setText(R.string.howTo);
        addView(help);
    }

    @Override
    public void layout(float w, float h) {
        super.layout(w, h);
        // The text is placed at y 50 after the base layout runs, at a fixed 290 by 350.
        position(help, 5, 50, 290, 350);
    }
}
