// Stand-in for Google Mobile Ads (play-services-ads, not on Maven Central): no network, no real ads.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

/** A native ad whose texts say it is a stand-in; it has no icon, price, store or rating. */
public class NativeAd {
    private final MediaContent mediaContent = new MediaContent();
    private boolean destroyed;

    /** Made by the stand-in AdLoader. */
    public NativeAd() {
    }

    public String getHeadline() {
        return "Stand-in ad";
    }

    public String getBody() {
        return "This is a stand-in ad: no ad network is used.";
    }

    public String getCallToAction() {
        return "OK";
    }

    public String getAdvertiser() {
        return "Stand-in";
    }

    public Image getIcon() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public MediaContent getMediaContent() {
        return destroyed ? null : mediaContent;
    }

    public void destroy() {
        destroyed = true;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
