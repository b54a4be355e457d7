/*
 * Models one status row: an id, a type, a favorite flag and three encoded strings for the author,
 * En and Vi text. Those strings are decoded lazily with ShareUtils.decryptBase64 and a
 * process-wide key built by KeyFormatter. The same class can also stand for a native ad row,
 * holding the ad and its AdType, with type 0 and empty encoded strings. query searches lowercased
 * and diacritic-stripped copies of the decoded text, computed on first use and cached in fields.
 * equals and hashCode both use the type and the decoded En and Vi, so equal rows hash alike.
 */
package com.lanmeto.app.truyensongngu.model;

import app.ads.AdType;
import app.share.ShareUtils;

import com.google.android.gms.ads.nativead.NativeAd;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class BilingualStatus {
    private final String eauthor;
    private final String een;
    private final String evi;
    private  boolean isFav;
    private  int id;

    /**
     * Only the ad constructors set these; regular rows keep a null ad and AdType.NO_AD.
     */
    private transient NativeAd ad;
    private transient AdType adType;

    private final int type;
/**
 * Every constructor reaches the main one, which sets this true, so it is true on creation for ad
 * rows as well; only the setter changes it.
 */
private boolean isBilingualStatus;

/**
 * These are search caches filled by query when first needed, and null means not computed yet. The
 * setters let callers fill or reset them, which changes what query matches.
 */
private String authorLower;

private String authorLowerAndRemoveAccent;

private String titleEnLower;
private String titleViLower;
private String titleViLowerAndRemoveAccent;

    public final NativeAd getAd() {
        return this.ad;
    }

    public final AdType getAdType() {
        return this.adType;
    }

    public final void setAdType(AdType adType) {
        this.adType = adType;
    }

    public final boolean isBilingualStatus() {
        return this.isBilingualStatus;
    }

    public final void setBilingualStatus(boolean isBilingualStatus) {
        this.isBilingualStatus = isBilingualStatus;
    }

    public final String getAuthorLower() {
        return this.authorLower;
    }

    public final void setAuthorLower(String authorLower) {
        this.authorLower = authorLower;
    }

    public final String getAuthorLowerAndRemoveAccent() {
        return this.authorLowerAndRemoveAccent;
    }

    public final void setAuthorLowerAndRemoveAccent(String authorLowerAndRemoveAccent) {
        this.authorLowerAndRemoveAccent = authorLowerAndRemoveAccent;
    }

    public final String getTitleEnLower() {
        return this.titleEnLower;
    }

    public final void setTitleEnLower(String titleEnLower) {
        this.titleEnLower = titleEnLower;
    }

    public final String getTitleViLower() {
        return this.titleViLower;
    }

    public final void setTitleViLower(String titleViLower) {
        this.titleViLower = titleViLower;
    }

    public final String getTitleViLowerAndRemoveAccent() {
        return this.titleViLowerAndRemoveAccent;
    }

    public final void setTitleViLowerAndRemoveAccent(String titleViLowerAndRemoveAccent) {
        this.titleViLowerAndRemoveAccent = titleViLowerAndRemoveAccent;
    }

    /**
     * Chains down to type 0 with empty encoded strings, and the ad constructors start from here.
     */
    public BilingualStatus() {
        this(0);
    }

    public BilingualStatus(int type) {
        this(type, "", "", "");
    }

    /**
     * The chained constructor leaves id at 0, so it is assigned afterwards.
     */
    public BilingualStatus(int id, int type, String eauthor, String een, String evi) {
        this(type, eauthor, een, evi);

        this.id = id;
    }

    public final int getId() {
        return id;
    }

    public final boolean  isFav() {
        return isFav;
    }

    public final void setFav(boolean fav) {
        isFav = fav;
    }

    public final void setId(int id) {
        this.id = id;
    }

    /**
     * Every constructor ends here, so each instance gets its own lazy decoders and starts as
     * NO_AD. Nothing is decoded until a getter asks for it.
     */
    public BilingualStatus(int type, String eauthor, String een, String evi) {
        super();
        this.type = type;
        this.eauthor = eauthor;
        this.een = een;
        this.evi = evi;
        this.adType = AdType.NO_AD;
        this.authorLazy = LazyKt.lazy(new BilingualStatus.AuthorFormatter());
        this.enLazy = LazyKt.lazy(new BilingualStatus.EnFormatter());
        this.viLazy = LazyKt.lazy(new BilingualStatus.ViFormatter());
        this.isBilingualStatus = true;
    }

    public final String getEauthor() {
        return this.eauthor;
    }

    public final String getEen() {
        return this.een;
    }

    public final String getEvi() {
        return this.evi;
    }

    public BilingualStatus(NativeAd adItem) {
        this(adItem, AdType.NATIVE_AD_SMALL);
    }

    /**
     * Builds an empty row, then replaces the default ad and type; the one-argument form passes
     * NATIVE_AD_SMALL.
     */
    public BilingualStatus(NativeAd adItem, AdType _adType) {
        this();
        this.ad = adItem;
        this.adType = _adType;
    }

    public final int getType() {
        return this.type;
    }

    /**
     * Only the type and the decoded En and Vi are compared, so rows that differ only in author, id
     * or favorite flag are equal. The comparison decodes both sides if they are not decoded yet.
     * Any other object falls to Object.equals, which is false for it.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof BilingualStatus) {
            BilingualStatus other = (BilingualStatus)obj;
            return this.type == other.type && this.getEn().equals(other.getEn()) && this.getVi().equals(other.getVi());
        } else {
            return super.equals(obj);
        }
    }

    /**
     * Checks, in order: the En text lowered and passed through removeDiacritics, the lowered Vi
     * text, that Vi text passed through removeDiacritics, the lowered author, and that author
     * passed through removeDiacritics. It returns at the first one that contains queryText. Each
     * form is computed once and cached, so a match on En leaves the later caches null. queryText
     * is used as given with case-sensitive contains, so it only matches text in the case of these
     * lowered forms. A null queryText throws NullPointerException.
     */
    public final boolean query(String queryText) {
        String text;
        if (this.titleEnLower == null) {
            // Unlike the Vi and author steps, the En step caches only the diacritic-stripped form,
            // so there is no separate check with accents.
            text = this.getEn().toLowerCase();
            this.titleEnLower = ShareUtils.instance.removeDiacritics(text);
        }

        text = this.titleEnLower;
        if (text.contains(queryText)) {
            return true;
        } else {
            if (this.titleViLower == null) {
                text = this.getVi().toLowerCase();
                this.titleViLower = text;
            }

            text = this.titleViLower;
            if (text.contains(queryText)) {
                return true;
            } else {
                if (this.titleViLowerAndRemoveAccent == null) {
                    this.titleViLowerAndRemoveAccent = ShareUtils.instance.removeDiacritics(this.titleViLower);
                }

                text = this.titleViLowerAndRemoveAccent;
                if (text.contains(queryText)) {
                    return true;
                } else {
                    if (this.authorLower == null) {
                        text = this.getAuthor().toLowerCase();
                        this.authorLower = text;
                    }

                    text = this.authorLower;
                    if (text.contains(queryText)) {
                        return true;
                    } else {
                        if (this.authorLowerAndRemoveAccent == null) {
                            this.authorLowerAndRemoveAccent = ShareUtils.instance.removeDiacritics(this.authorLower);
                        }

                        text = this.authorLowerAndRemoveAccent;
                        return text.contains(queryText);
                    }
                }
            }
        }
    }

    /**
     * Each of these getters decodes on its first call and returns the same string afterwards.
     */
    public final String getAuthor() {
        return (String)this.authorLazy.getValue();
    }

    public final String getEn() {
        return (String)this.enLazy.getValue();
    }

    public final String getVi() {
        return (String)this.viLazy.getValue();
    }

    /**
     * Joins the Vi text, the En text and the author, in that order, separated by CRLF line breaks.
     */
    public final String getFullText() {
        return this.getVi() + "\r\n" + this.getEn() + "\r\n" + this.getAuthor();
    }

    /**
     * Calling this decodes En and Vi if they are not decoded yet.
     */
    @Override
    public int hashCode() {
        return (new HashCodeBuilder()).append(this.type).append(this.getEn()).append(this.getVi()).toHashCode();
    }

    /**
     * These decoders are inner classes so invoke can read the enclosing row's encoded string and
     * pass it to decryptBase64 with the shared key. Their Lazy wrapper runs each one on first
     * access for that row.
     */
    private final class ViFormatter extends Lambda<String> implements Function0<String> {
        ViFormatter() {
            super(0);
        }

        @Override
        public final String invoke() {
            return ShareUtils.instance.decryptBase64(BilingualStatus.Companion.getKey(), BilingualStatus.this.getEvi());
        }
    }

    private final class EnFormatter extends Lambda<String> implements Function0<String> {
        EnFormatter() {
            super(0);
        }

        @Override
        public final String invoke() {
            return ShareUtils.instance.decryptBase64(BilingualStatus.Companion.getKey(), BilingualStatus.this.getEen());
        }
    }

    private final class AuthorFormatter extends Lambda<String> implements Function0<String> {
        AuthorFormatter() {
            super(0);
        }

        @Override
        public final String invoke() {
            return ShareUtils.instance.decryptBase64(BilingualStatus.Companion.getKey(), BilingualStatus.this.getEauthor());
        }
    }

    private final transient Lazy authorLazy;
        private final transient Lazy viLazy;
        private final transient Lazy enLazy;

        /**
         * Static, so the key is built on the first getKey call from any row and then shared by
         * every row for the rest of the process.
         */
        private static final Lazy keyLazy;
        public static final BilingualStatus.Companion Companion;

static {
    keyLazy = LazyKt.lazy(KeyFormatter.keyFormatter);
    Companion = new BilingualStatus.Companion();
}

public static final class Companion {
    private Companion() {
    }

    public final String getKey() {
        return (String)BilingualStatus.keyLazy.getValue();
    }
}
}
