/*
 * Holds one title row of a bilingual list: English and Vietnamese full and short texts, a category
 * and type, and optionally a native ad in place of content. The four raw strings are stored as
 * given and turned into display text lazily on first read. Ielts titles pass through unchanged;
 * all others go through ShareUtils.decryptBase64 with BilingualStatus's key. getFullText and
 * getShortText pick the Vietnamese or English form from the app's language setting, query searches
 * both languages through cached lowercased forms, and key folds category and type into one int.
 */
package com.lanmeto.app.truyensongngu.model;

import app.ads.AdType;

import com.lanmeto.app.model.AppSetting;
import com.google.android.gms.ads.nativead.NativeAd;

import kotlin.text.StringsKt;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.share.ShareUtils;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class Titles {
    public static final Companion Companion = new Companion();
    /**
     * Transient, like ad, so it is left out when a Titles is serialized. The main constructor
     * starts it at NO_AD, and only the ad constructor or setAdType replaces it.
     */
    private transient AdType adType;
    /**
     * Raw short Vietnamese text as passed in; read it through getShortvi to get the display form.
     */
    private final String eshortvi;

    private final String een;
    private final Lazy enLazy;

    private final String eshorten;
    private final Lazy shortenLazy;

    private final String evi;
    private final Lazy viLazy;


    private final int type;
    private final int category;


    private transient NativeAd ad;


    private final Lazy shortviLazy;

    /**
     * Mutable, unlike the texts. Only the seven-argument constructor and setId give it a value, so
     * titles from the other constructors keep 0.
     */
    private int id;

    /**
     * Cache for query, filled on first use and kept afterwards. The setters let a caller preload
     * this and the two Vietnamese caches, so query skips the conversion.
     */
    private String enLower;

    private String viLower, viLowerAndRemoveAccent;

    public final NativeAd getAd() {
        return this.ad;
    }

    public final AdType getAdType() {
        return this.adType;
    }

    public final int getCategory() {
        return this.category;
    }

    public final String getEen() {
        return this.een;
    }


    public final String getEn() {

        return (String) this.enLazy.getValue();


    }

    public final String getEnLower() {
        return this.enLower;
    }

    public final String getEshorten() {
        return this.eshorten;
    }

    public final String getEshortvi() {
        return this.eshortvi;
    }

    public final String getEvi() {
        return this.evi;
    }
    /**
     * Reads the language setting on every call, so a language switch takes effect without
     * rebuilding the Titles; the lazies still decode each text only once.
     */
    public final String getFullText() {
              return AppSetting.Companion.getInstance().getGeneral().selectedViLanguage() ?
                getVi()
                :

                getEn();
    }
    public final int getId() {
        return this.id;
    }

    public final String getShortText() {

        return AppSetting.Companion.getInstance().getGeneral().selectedViLanguage() ?
                getShortvi()
                :

                getShorten();
    }

    public final String getShorten() {
        return (String) this.shortenLazy.getValue();
    }

    public final String getShortvi() {
        return (String) this.shortviLazy.getValue();
    }

    public final int getType() {
        return this.type;
    }

    public final String getVi() {
        return (String) this.viLazy.getValue();
    }

    public final String getViLower() {
        return this.viLower;
    }

    public final String getViLowerAndRemoveAccent() {
        return this.viLowerAndRemoveAccent;
    }


    /**
     * Groups titles by category and type; see getTitlesKey for how the two are combined.
     */
    public final int key() {
        return Companion.getTitlesKey(this.category, this.type);
    }

    /**
     * Matches queryText as a case-sensitive substring (ignoreCase is false) against three forms,
     * in order, returning at the first hit: the English text lowercased with diacritics removed,
     * the Vietnamese text lowercased, and the Vietnamese text lowercased with diacritics removed.
     * Letters in the query are compared exactly against these lowercased forms. Each form is
     * computed only when the earlier checks fail and is stored in its field for later calls.
     */
    public final boolean query(String queryText) {
        Intrinsics.checkNotNullParameter(queryText, "queryText");
        if (this.enLower == null) {
            String en = getEn();
            String lowerCase = en.toLowerCase();
            Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase()");
            this.enLower = ShareUtils.instance.removeDiacritics(lowerCase);
        }
        String enLower = this.enLower;
        Intrinsics.checkNotNull(enLower);
        if (StringsKt.contains(enLower, queryText, false)) {
            return true;
        }
        if (this.viLower == null) {
            String vi = getVi();
            String lowerCase = vi.toLowerCase();
            Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase()");
            this.viLower = lowerCase;
        }
        String viLower = this.viLower;
        Intrinsics.checkNotNull(viLower);
        if (StringsKt.contains(viLower, queryText, false)) {
            return true;
        }
        // Built from viLower rather than from getVi, which is why the viLower step must run before
        // this one.
        if (this.viLowerAndRemoveAccent == null) {
            String currentViLower = this.viLower;
            Intrinsics.checkNotNull(currentViLower);
            this.viLowerAndRemoveAccent = ShareUtils.instance.removeDiacritics(currentViLower);
        }
        String viLowerAndRemoveAccent = this.viLowerAndRemoveAccent;
        Intrinsics.checkNotNull(viLowerAndRemoveAccent);
        if (StringsKt.contains(viLowerAndRemoveAccent, queryText, false)) {
            return true;
        }
        return false;
    }

    public final void setAd(NativeAd nativeAd) {
        this.ad = nativeAd;
    }

    public final void setAdType(AdType adType) {
        Intrinsics.checkNotNullParameter(adType, "<set-?>");
        this.adType = adType;
    }

    public final void setEnLower(String enLower) {
        this.enLower = enLower;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setViLower(String viLower) {
        this.viLower = viLower;
    }

    public final void setViLowerAndRemoveAccent(String viLowerAndRemoveAccent) {
        this.viLowerAndRemoveAccent = viLowerAndRemoveAccent;
    }


    /**
     * Builds a title with only category and type set and all four texts empty.
     */
    public Titles(int category, int type) {
        this(category, type, "", "", "", "");
    }


    /**
     * Same as the six-argument constructor plus an explicit id; en, vi, shorten and shortvi are
     * the raw, not yet decoded, strings.
     */
    public Titles(int id, int category, int type, String en, String vi, String shorten, String shortvi) {
        this(category, type, en, vi, shorten, shortvi);
        Intrinsics.checkNotNullParameter(en, "en");
        Intrinsics.checkNotNullParameter(vi, "vi");
        Intrinsics.checkNotNullParameter(shorten, "shorten");
        Intrinsics.checkNotNullParameter(shortvi, "shortvi");
        this.id = id;
    }


    /**
     * Main constructor that every other one delegates to. It stores the raw strings and only wraps
     * their conversion in lazies, so no decoding happens here and BilingualStatus's key is first
     * read when a text getter is called.
     */
    public Titles(int category, int type, String een, String evi, String eshorten, String eshortvi) {
        Intrinsics.checkNotNullParameter(een, "een");
        Intrinsics.checkNotNullParameter(evi, "evi");
        Intrinsics.checkNotNullParameter(eshorten, "eshorten");
        Intrinsics.checkNotNullParameter(eshortvi, "eshortvi");
        this.category = category;
        this.type = type;
        this.een = een;
        this.evi = evi;
        this.eshorten = eshorten;
        this.eshortvi = eshortvi;
        this.adType = AdType.NO_AD;
        // Ielts titles are stored as plain text; all others are decoded with the bilingual key.
        this.enLazy = LazyKt.lazy(new Function0<String>() {
            @Override
            public final String invoke() {


                return  Titles.this. getCategory()==Category.Ielts.getValue()? Titles.this.getEen():



                                    ShareUtils.
                                            instance.decryptBase64(
                                                    BilingualStatus.Companion.

                                                            getKey(),
                                                    Titles.this.getEen());

            }
        });

        this.viLazy = LazyKt.lazy(new Function0<String>() {
            @Override
            public final String invoke() {


                return  Titles.this. getCategory()==Category.Ielts.getValue()? Titles.this.getEvi():




                        ShareUtils.
                        instance.decryptBase64(
                                BilingualStatus.Companion.

                                        getKey(),
                                Titles.this.getEvi());
            }
        });


        this.shortenLazy = LazyKt.lazy(new Function0<String>() {
            @Override
            public final String invoke() {


                return  Titles.this. getCategory()==Category.Ielts.getValue()? Titles.this.getEshorten():



                        ShareUtils.
                        instance.decryptBase64(
                                BilingualStatus.Companion.

                                        getKey(),
                                Titles.this.getEshorten());
            }
        });

        this.shortviLazy = LazyKt.lazy(new Function0<String>() {
            @Override
            public final String invoke() {

                return  Titles.this. getCategory()==Category.Ielts.getValue()? Titles.this.getEshortvi():

                        ShareUtils.
                        instance.decryptBase64(
                                BilingualStatus.Companion.

                                        getKey(),
                                Titles.this.getEshortvi());
            }
        });

    }


    /**
     * Uses the enum constant's name for all four texts. Because the category is Ielts, the getters
     * return that name as is, so getEn() and getShortvi() both give ieltsType.name().
     */
    public Titles(IeltsType ieltsType) {
            this(Category.Ielts.getValue(), ieltsType.getValue(),
                    ieltsType.name(),ieltsType.name(),ieltsType.name(),ieltsType.name());
        Intrinsics.checkNotNullParameter(ieltsType, "ieltsType");
    }



    public Titles(NativeAd adItem) {
        this(adItem, AdType.NATIVE_AD_SMALL);
        Intrinsics.checkNotNullParameter(adItem, "adItem");
    }


    /**
     * Ad row with empty texts. Category and type are -1, so key() returns -1; the one-argument
     * constructor supplies NATIVE_AD_SMALL as the style.
     */
    public Titles(NativeAd adItem, AdType adType) {
        this(-1, -1, "", "", "", "");
        Intrinsics.checkNotNullParameter(adItem, "adItem");
        Intrinsics.checkNotNullParameter(adType, "_adType");
        this.ad = adItem;
        this.adType = adType;
    }

    public static final class Companion  {
        private Companion() {
        }

        /**
         * Example: category 3, type 7 gives 3 * 100 + 7 = 307. Distinct pairs give distinct keys
         * only while type stays in 0 to 99; category 3 with type 107 would give 407, the same as
         * category 4 with type 7.
         */
        public final int getTitlesKey(int category, int type) {
            // Negative types are used as the key unchanged.
            if (type < 0) {
                return type;
            }
            return (category * 100) + type;
        }

    }
}
