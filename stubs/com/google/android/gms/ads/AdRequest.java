// Stand-in for Google Mobile Ads (play-services-ads, not on Maven Central): no network, no real ads.
package com.google.android.gms.ads;

/** An ad request; the stand-in loaders ignore its contents. */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
