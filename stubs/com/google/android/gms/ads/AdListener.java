// Stand-in for Google Mobile Ads (play-services-ads, not on Maven Central): no network, no real ads.
package com.google.android.gms.ads;

/** Ad events; the stand-in {@link AdLoader} calls onAdLoaded once per loaded ad and never fails. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
