// Stand-in for Google Mobile Ads (play-services-ads, not on Maven Central): no network, no real ads.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/** Request settings kept by {@link MobileAds}. */
public class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

    private final int tagForChildDirectedTreatment;
    /**
     * The stub keeps these ids only for toBuilder and has no getTestDeviceIds, which the public
     * class offers.
     */
    private final List<String> testDeviceIds;

    private RequestConfiguration(int tag, List<String> ids) {
        tagForChildDirectedTreatment = tag;
        testDeviceIds = ids;
    }

    public int getTagForChildDirectedTreatment() {
        return tagForChildDirectedTreatment;
    }

    public Builder toBuilder() {
        return new Builder().setTagForChildDirectedTreatment(tagForChildDirectedTreatment).setTestDeviceIds(testDeviceIds);
    }

    public static class Builder {
        private int tag = -1;
        private List<String> ids = new ArrayList<>();

        public Builder setTagForChildDirectedTreatment(int tag) {
            this.tag = tag;
            return this;
        }

        public Builder setTestDeviceIds(List<String> ids) {
            this.ids = ids == null ? new ArrayList<>() : new ArrayList<>(ids);
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(tag, ids);
        }
    }
}
