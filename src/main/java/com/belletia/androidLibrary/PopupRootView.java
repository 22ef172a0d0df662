/*
 * Single-child container. addView drops any existing child, and layout sizes the child, if there
 * is one, to the full w and h.
 */
package com.belletia.androidLibrary;

import android.content.Context;
import android.util.Log;
import android.view.View;

class PopupRootView extends BaseLayout {

    public PopupRootView(Context context) {
        super(context);
    }

    public PopupRootView(View v) {
        super(v.getContext());
        addView(v);
    }

    public void addView(View v){
        removeAllViews();
        super.addView(v);
    }

    public void layout(float w, float h){
        View v = getChildAt(0);
        if(v!=null)
            position(v,0,0,w,h);

        Log.e("Popup", w+" "+h);
    }
}
