/*
 * Places children left to right in rows, each at its LParams offset from the running x. A child
 * wraps to a new row, below the row's largest t+h, when its width would pass w.
 */
package com.belletia.androidLibrary;

import android.content.Context;
import android.view.View;

public class RelativeLayout extends AbsoluteLayout {

    public RelativeLayout(Context context) {
        super(context);
    }

    public void layout(float w, float h) {
        float px=0,py=0,mh=0;
        for(int i=0;i<getChildCount();i++){
            View v=getChildAt(i);
            // Every child must carry LParams, or this cast throws.
            LParams lp =(LParams)v.getLayoutParams();
            float l=lp.l,t=lp.t,ww=lp.w,hh=lp.h;
            if(px+ww>w) {
                py+=mh;
                mh = 0;
                px=0;
            }
            if(t+hh>mh)
                mh=t+hh;
            position(v,l+px,t+py,ww,hh);
            px+=ww+l;
        }
    }
}
