// Stand-in for Google Mobile Ads (play-services-ads, not on Maven Central): no network, no real ads.
package com.google.android.gms.ads;

/** Error passed to AdListener.onAdFailedToLoad; the stand-in never fails, so never creates one. */
public class LoadAdError extends AdError {
}
