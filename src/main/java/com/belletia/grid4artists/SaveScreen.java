/*
 * Popup variant for showing save progress. It shows a progress indicator and a centred percentage
 * label, and hides the inherited heading and close icon. setProgress pushes one value into both
 * views.
 */
package com.belletia.grid4artists;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import com.belletia.androidLibrary.Activity;
import com.belletia.androidLibrary.Label;

import components.Progress;

public class SaveScreen extends PopupScreen
{
    final Progress progress;
    final Label lbl;


    public SaveScreen(Context context)
    {
        super(context);
        progress = new Progress(context);
        lbl = new Label(context);
        lbl.setTextColor(Color.WHITE);
        lbl.setFontSize(15);
        lbl.setGravity(Gravity.CENTER);
        addView(progress);
        addView(lbl);
        heading.setVisibility(View.INVISIBLE);
        close.setVisibility(View.INVISIBLE);
    }

    public void setProgress(int p)
    {
        progress.setProgress(p);
        lbl.setText(Activity.formatString("%d %%", p));
    }

    @Override
    public void layout(float w, float h)
    {
        // This runs first so the shared x and y are current before position offsets from them.
        super.layout(w, h);
        // A 150-wide view at left 75 is centred in the 300-wide card. Its vertical centre is
        // 10+75=85, which matches the centre of the label spanning 75 to 95.
        position(progress, 75, 10, 150, 150);
        position(lbl, 0, 75, 300, 20);
    }

    /**
     * This drawing only dims the screen. It replaces the card, the strip and the base drawing that
     * PopupScreen adds.
     */
    @Override
    public void onDraw(Canvas canvas)
    {
        // background;
        canvas.drawColor(0x8f000000);
    }
}
