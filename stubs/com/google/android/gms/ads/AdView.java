// Stand-in for Google Mobile Ads' banner: a plain view. The ad service is not part of this build,
// so loadAd loads nothing and the view shows only its background.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {}

    public void setAdUnitId(String id) {}

    public void setAdListener(AdListener listener) {}

    public void loadAd(AdRequest request) {}
}
