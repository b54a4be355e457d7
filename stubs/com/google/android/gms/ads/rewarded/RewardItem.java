// Stand-in for Google Mobile Ads (play-services-ads, not on Maven Central): no network, no real ads.
package com.google.android.gms.ads.rewarded;

/** The reward a user earned by watching a rewarded ad. */
public class RewardItem {
}
