/*
 * Holds English and Vietnamese lines as two lists and, on the first getContent call, builds one
 * TwoLangTextItem per line index, so the two languages can be shown side by side even when the
 * lists differ in length. The pairing is cached, so changes made to the lists after that first
 * call do not appear in it.
 */
package com.lanmeto.app.truyensongngu.model;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class TwoLangTextArray {

    private final List<String> en;
    private final List<String> vi;
    private final Lazy contentLazy;

    public TwoLangTextArray(List<String> en, List<String> vi) {
        Intrinsics.checkNotNullParameter(en, "en");
        Intrinsics.checkNotNullParameter(vi, "vi");
        this.en = en;
        this.vi = vi;
        // Pairs the lines by index, walking the longer list and filling gaps with "".
        this.contentLazy = LazyKt.lazy(new Function0<ArrayList<TwoLangTextItem>>() {
            @Override
            public final ArrayList<TwoLangTextItem> invoke() {



                int i = 0;
                ArrayList<TwoLangTextItem> items = new ArrayList<>();
                // Equal sizes take the else branch; either way the result has as many items as the
                // longer list. For example, 3 English and 2 Vietnamese lines give (en0, vi0),
                // (en1, vi1), (en2, ""). Two empty lists give an empty result.
                if (TwoLangTextArray.this.getEn().size() > TwoLangTextArray.this.getVi().size()) {

                    for (String enLine : TwoLangTextArray.this.getEn()) {
                        items.add(new TwoLangTextItem
                                (enLine, TwoLangTextArray.this.getVi().size() > i ? TwoLangTextArray.this.getVi().get(i) : ""));
                        i++;
                    }
                } else {

                    for (String viLine : TwoLangTextArray.this.getVi()) {
                        items.add(new TwoLangTextItem
                                (TwoLangTextArray.this.getEn().size() > i ? TwoLangTextArray.this.getEn().get(i) : "", viLine));
                        i++;
                    }
                }
                return items;
            }
        });
    }

    public final List<TwoLangTextItem> getContent() {
        return (List<TwoLangTextItem>) this.contentLazy.getValue();
    }

    public final List<String> getEn() {
        return this.en;
    }

    public final List<String> getVi() {
        return this.vi;
    }
}
