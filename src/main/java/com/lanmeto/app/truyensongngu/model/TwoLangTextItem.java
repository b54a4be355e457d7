/*
 * One aligned pair of English and Vietnamese lines; either side may be "" when its list had no
 * line at that index.
 */
package com.lanmeto.app.truyensongngu.model;

import kotlin.jvm.internal.Intrinsics;

public final class TwoLangTextItem {

    private final String en;
    private final String vi;

    /**
     * Both sides must be non-null; a missing line is passed as "" instead.
     */
    public TwoLangTextItem(String en, String vi) {
        Intrinsics.checkNotNullParameter(en, "en");
        Intrinsics.checkNotNullParameter(vi, "vi");
        this.en = en;
        this.vi = vi;
    }

    public final String getEn() {
        return this.en;
    }

    public final String getVi() {
        return this.vi;
    }
}
