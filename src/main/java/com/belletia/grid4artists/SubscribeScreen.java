/*
 * Subscription popup that shows a description, a price and a subscribe button inside the base
 * card. update replaces the placeholder price with values read from SkuDetails.
 */
package com.belletia.grid4artists;

import android.content.Context;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import com.android.billingclient.api.SkuDetails;
import com.belletia.androidLibrary.Label;

public class SubscribeScreen extends PopupScreen
{
    public final Label desc, price, status, remaining;
    public final Button subsButton;


    public SubscribeScreen(Context context)
    {
        super(context, R.string.subscription);

        desc = new Label(context);
        desc.setText(R.string.subs_desc);
        // Inter-word justification requires API level 26, so older devices keep the default
        // alignment.
        if(Build.VERSION.SDK_INT >= 26)
            desc.setJustificationMode(LineBreaker.JUSTIFICATION_MODE_INTER_WORD);
        price = new Label(context);
        price.setText("Price : Loading");
        price.setFontSize(20);
        price.setTextColor(MActivity.MENU_COLOR);
        status = new Label(context);
        status.setText("Status: Loading");
        status.setGravity(Gravity.CENTER);
        remaining = new Label(context);
        remaining.setText("Time: 1 Year");
        subsButton = new Button(context);
        subsButton.setText("Subscribe");
        subsButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        price.setGravity(Gravity.CENTER);
        addView(desc);
        addView(price);
        addView(subsButton);
    }

    public void update(SkuDetails skD)
    {
        // This builds the text from the SkuDetails price and currency code; for example, a price
        // of "4.99" with code "EUR" shows "4.99 EUR / year".
        price.setText(skD.getPrice() + " " + skD.getPriceCurrencyCode() + " / year");
    }

    @Override
    public void layout(float w, float h)
    {
        // This runs first so the shared origin is set before the children are positioned.
        super.layout(w, h);
        // Each view is centred in the 300-wide card (20+260+20, 10+280+10, 50+200+50). They stack
        // top to bottom with gaps within its 400-unit height.
        position(desc, 20, 50, 260, 150);
        position(price, 10, 220, 280, 40);
        position(subsButton, 50, 300, 200, 50);
    }
}
