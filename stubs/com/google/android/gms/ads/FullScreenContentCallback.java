// Stand-in for Google Mobile Ads (play-services-ads, not on Maven Central): no network, no real ads.
package com.google.android.gms.ads;

/** Full-screen ad events, called by the stand-in InterstitialAd.show. */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }
}
