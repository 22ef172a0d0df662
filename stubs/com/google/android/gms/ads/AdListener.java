// Stand-in for Google Mobile Ads' banner listener; every event is a no-op unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {}
}
