/*
 * Pairs an English and a Vietnamese Paragraph as one row of a bilingual reader, with per-row UI
 * state (expanded, highlighted) and, for ad rows, a native ad and its style. size is fixed at
 * construction to the number of English sentences and decides whether the row can report itself
 * expanded. Two optional parallel word lists, where index i in one is the translation of index i
 * in the other, back the Companion's getTranslatedText. That method normalises both lists in place
 * and looks a word up in either direction.
 */
package com.lanmeto.app.truyensongngu.model;

import android.os.Build;

import app.ads.AdType;

import com.google.android.gms.ads.nativead.NativeAd;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

public final class TwoLangParagraph {
    public static final Companion Companion = new Companion();
    /**
     * Counts English sentences only; the Vietnamese paragraph's sentence count is not considered.
     */
    private final int size;
    private final Paragraph en;
    private final Paragraph vi;
    /**
     * Transient like ad. It starts at NO_AD and is replaced only by the ad constructor or
     * setAdType.
     */
    private transient AdType adType;
    /**
     * Parallel lists: entry i of ListEnVocabularies pairs with entry i of ListViVocabularies.
     * Either may be null, in which case getTranslatedText returns "".
     */
    private ArrayList<String> ListEnVocabularies;

    private ArrayList<String> ListViVocabularies;
    /**
     * Raw flag behind isExpanded; read it through isExpanded, which overrides it for one-sentence
     * rows.
     */
    private boolean _isExpanded;

    private boolean isHighlight;


    public final NativeAd getAd() {
        return this.ad;
    }

    public final AdType getAdType() {
        return this.adType;
    }

    public final Paragraph getEn() {
        return this.en;
    }

    public final ArrayList<String> getListEnVocabularies() {
        return this.ListEnVocabularies;
    }

    public final ArrayList<String> getListViVocabularies() {
        return this.ListViVocabularies;
    }

    public final int getSize() {
        return this.size;
    }

    public final Paragraph getVi() {
        return this.vi;
    }

    public final boolean isAdItem() {
        return this.isAdItem;
    }

    /**
     * A one-sentence paragraph never reports expanded, whatever setExpanded stored.
     */
    public final boolean isExpanded() {
        if (this.size == 1) {
            return false;
        }
        return this._isExpanded;
    }

    public final boolean isHighlight() {
        return this.isHighlight;
    }

    /**
     * Clears both UI flags; the expand flag goes through setExpanded.
     */
    public final void resetState() {
        setExpanded(false);
        this.isHighlight = false;
    }

    public final void setAdType(AdType adType) {
        Intrinsics.checkNotNullParameter(adType, "<set-?>");
        this.adType = adType;
    }


    public final void setExpanded(boolean expanded) {
        this._isExpanded = expanded;
    }

    public final void setHighlight(boolean isHighlight) {
        this.isHighlight = isHighlight;
    }


    public final void setListEnVocabularies(ArrayList<String> list) {
        this.ListEnVocabularies = list;
    }

    public final void setListViVocabularies(ArrayList<String> list) {
        this.ListViVocabularies = list;
    }


    /**
     * Transient, so the ad object is left out of serialization; only the ad constructor sets it.
     */
    private transient NativeAd ad;
    /**
     * True for rows made by the NativeAd constructors, or by the boolean constructor when passed
     * true.
     */
    private boolean isAdItem;

    public TwoLangParagraph(NativeAd adItem) {
        this(adItem, AdType.NATIVE_AD_EXPAND);
        Intrinsics.checkNotNullParameter(adItem, "adItem");
    }

    /**
     * Ad row: both paragraphs are built from empty strings, and isAdItem is set so callers can
     * tell it apart from content.
     */
    public TwoLangParagraph(NativeAd adItem, AdType adType) {
        this(new Paragraph(""), new Paragraph(""));
        Intrinsics.checkNotNullParameter(adItem, "adItem");
        Intrinsics.checkNotNullParameter(adType, "_adType");
        this.ad = adItem;
        this.adType = adType;
        this.isAdItem = true;
    }
    public TwoLangParagraph(String enStr, String viStr) {
        this(new Paragraph(enStr), new Paragraph(viStr));
        Intrinsics.checkNotNullParameter(enStr, "enStr");
        Intrinsics.checkNotNullParameter(viStr, "viStr");
    }

    /**
     * Builds a row with empty paragraphs. isAd marks it as an ad slot without attaching a
     * NativeAd, so getAd returns null.
     */
    public TwoLangParagraph(boolean isAd) {
        this(new Paragraph(""), new Paragraph(""));
        this.isAdItem = isAd;
    }


    /**
     * Main constructor that the others delegate to, so size and adType are always set here.
     */
    public TwoLangParagraph(Paragraph en, Paragraph vi) {
        Intrinsics.checkNotNullParameter(en, "en");
        Intrinsics.checkNotNullParameter(vi, "vi");
        this.en = en;
        this.vi = vi;
        this.size = en.getSentences().size();
        this.adType = AdType.NO_AD;
    }

    public static final class Companion{
        private Companion()  {
        }


        // Normalises both vocabulary lists in place, then looks the text up in either language.
        public final String getTranslatedText(TwoLangParagraph twoLangParagraph, String text) {
            Intrinsics.checkNotNullParameter(twoLangParagraph, "twoLangParagraph");
            Intrinsics.checkNotNullParameter(text, "text");
            // Both lists must be present, since a hit in one list is answered from the other.
            if (twoLangParagraph.getListEnVocabularies() == null || twoLangParagraph.getListViVocabularies() == null) {
                return "";
            }
            // List.replaceAll exists from API 24 (N); older devices fall back to an index loop
            // with the same effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                List<String> listEnVocabularies =
                        twoLangParagraph.getListEnVocabularies();
                Intrinsics.checkNotNull(listEnVocabularies);
                listEnVocabularies.replaceAll(it -> {

                    String   lowerCase = it.toLowerCase();
                    Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase()");
                    return StringsKt.trim(lowerCase).toString();
                });
            } else {
                // Uses set on the current index, which replaces elements without changing the
                // list's size. Any exception leaves the rest of the list unnormalised, and the
                // lookup goes on anyway.
                try {

                    int i = 0;
                    for (String vocabulary : twoLangParagraph.getListEnVocabularies()) {
                        List<String> listEnVocabularies =
                                twoLangParagraph.getListEnVocabularies();
                        Intrinsics.checkNotNull(listEnVocabularies);
                        String  lowerCase = vocabulary.toLowerCase();
                        Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase()");
                        listEnVocabularies.set(i, StringsKt.trim(lowerCase).toString());
                        i++;
                    }
                } catch (Exception ignored) {
                }
            }
            List<String> enVocabularies =
                    twoLangParagraph.getListEnVocabularies();
            Intrinsics.checkNotNull(enVocabularies);
            // The lookup text is normalised as the lists are: lowercased and trimmed.
            String  enKey = StringsKt.trim(text.toLowerCase()).toString();
            Intrinsics.checkNotNullExpressionValue(enKey, "this as java.lang.String).toLowerCase()");
            // Example: en ["Apple ", "Dog"], vi ["Táo", "Chó"], text " DOG". The English list
            // becomes ["apple", "dog"], enKey is "dog", enIndex is 1, and "Chó" is returned as
            // stored, because on this path the Vietnamese list has not yet been normalised.
            int enIndex = enVocabularies.indexOf(enKey);
            if (enIndex != -1) {
                List<String> listViVocabularies =
                        twoLangParagraph.getListViVocabularies();
                Intrinsics.checkNotNull(listViVocabularies);
                // getOrNull returns null when the Vietnamese list has no entry at enIndex, which
                // turns into "".
                String translated = CollectionsKt.getOrNull(listViVocabularies, enIndex);
                return translated == null ? "" : translated;
            }
            // Reached only when the text is not in the English list. The Vietnamese list is then
            // normalised the same way, so this lookup changes it in place too.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                List<String> listViVocabularies =
                        twoLangParagraph.getListViVocabularies();
                Intrinsics.checkNotNull(listViVocabularies);
                listViVocabularies.replaceAll(it -> {

                    String  lowerCase = it.toLowerCase();
                    Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase()");
                    return StringsKt.trim(lowerCase).toString();
                });
            } else {
                try {

                    int i = 0;
                    for (String vocabulary : twoLangParagraph.getListViVocabularies()) {
                        List<String> listViVocabularies =
                                twoLangParagraph.getListViVocabularies();
                        Intrinsics.checkNotNull(listViVocabularies);
                        String  lowerCase = vocabulary.toLowerCase();
                        Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase()");
                        listViVocabularies.set(i, StringsKt.trim(lowerCase).toString());
                        i++;
                    }
                } catch (Exception ignored) {
                }
            }
            List<String> viVocabularies =
                    twoLangParagraph.getListViVocabularies();
            Intrinsics.checkNotNull(viVocabularies);
            String  viKey = StringsKt.trim(text.toLowerCase()).toString();
            Intrinsics.checkNotNullExpressionValue(viKey, "this as java.lang.String).toLowerCase()");
            int viIndex = viVocabularies.indexOf(viKey);
            if (viIndex != -1) {
                List<String> listEnVocabularies =
                        twoLangParagraph.getListEnVocabularies();
                Intrinsics.checkNotNull(listEnVocabularies);
                // The English list was normalised above, so a reverse hit returns the English word
                // lowercased and trimmed; with the lists from the example above, "táo" gives
                // "apple".
                String translated = CollectionsKt.getOrNull(listEnVocabularies, viIndex);
                return translated == null ? "" : translated;
            }
            // Also "" when the text is in neither list.
            return "";
        }
    }


}
