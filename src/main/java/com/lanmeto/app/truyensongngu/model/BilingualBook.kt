/*
 * Holds one bilingual story whose author, titles, contents and paragraph list arrive encrypted and
 * Base64-encoded, and decrypts each of them through ShareUtils with the shared companion key. Text
 * fields are decrypted on first read and cached, while the paragraph JSON is decrypted and parsed
 * by Gson right away in init. Instances with id -1 serve as native-ad placeholders in the same
 * lists: they keep their text as given and carry a NativeAd and an AdType. Equality uses only
 * storyType and id, so a book also matches a BookRef with the same pair.
 */
package com.lanmeto.app.truyensongngu.model

import android.net.Uri
import android.util.Log
import app.ads.AdType
import app.config.BookRepository
import app.settings.AdPolicy
import app.share.ShareUtils
import com.lanmeto.app.truyensongngu.activity.MainStoryActivity
import com.google.android.gms.ads.nativead.NativeAd
import com.google.gson.reflect.TypeToken
import org.apache.commons.lang3.builder.HashCodeBuilder

data class BilingualBook(val id: Int,
                                   val storyType: Int,
                                   val eauthor: String,
                                   val etitleEn: String,
                                   val etitleVi: String,
                                   val econtentEn: String,
                                   val econtentVi: String,
                                   val eparagraph: String) : BaseBookConfig() {
    /**
     * Title set from outside with setTitle; while it is null, getTitle builds one from the
     * decrypted titles.
     */
    private var title: TwoLangTextItem? = null
    /**
     * Gson skips transient fields, so this cached plaintext is never serialized, and only the
     * encrypted source field is written out.
     */
    @delegate:Transient
    val author : String by lazy {
        ShareUtils.instance.decryptBase64(key, eauthor)
    }
    // Items with id -1 (ad placeholders) keep their text unencrypted
    @delegate:Transient
    val titleEn : String by lazy {
        // Only titleEn catches decryption failures and returns an empty string; the other lazy
        // fields let the exception propagate to the first caller.
        try {
            if (id == -1) {
                etitleEn
            } else {
                ShareUtils.instance.decryptBase64(key, etitleEn)
            }
        } catch (e: Exception) {
            Log.v("EXCEPTION BASE-64", " type = $storyType  id = $id, etitleEn = $etitleEn")
            ""
        }
    }
    @delegate:Transient
    val titleVi : String by lazy {
        if (id == -1) {
            etitleVi
        } else {
            ShareUtils.instance.decryptBase64(key, etitleVi)
        }
    }
    @delegate:Transient
    val contentEn : String by lazy {
        if (id == -1) {
            econtentEn
        } else {
            ShareUtils.instance.decryptBase64(key, econtentEn)
        }
    }
    @delegate:Transient
    val contentVi : String by lazy {
        if (id == -1) {
            econtentVi
        } else {
            ShareUtils.instance.decryptBase64(key, econtentVi)
        }
    }
    /**
     * Stays null when eparagraph is empty, and becomes an empty list when decryption or JSON
     * parsing fails.
     */
    var ListParagraph : ArrayList<TwoLangParagraph>? = null
    init {
        if (eparagraph.length > 0) {
            val listType = object : TypeToken<ArrayList<TwoLangParagraph>>() {}.type
            // Runs during construction, so any book with a non-empty eparagraph forces the
            // companion key to be computed at that moment.
            ListParagraph = try {
                ShareUtils.instance.gson.fromJson(ShareUtils.instance.decryptBase64(key, eparagraph), listType)
            } catch (e: Exception) {
                arrayListOf()
            }
        }
    }
    /**
     * Falls back to a single paragraph that pairs the whole English and Vietnamese content when no
     * parsed paragraphs exist.
     */
    fun getContent() : ArrayList<TwoLangParagraph> {
        if (ListParagraph.isNullOrEmpty()) {
            val list = arrayListOf<TwoLangParagraph>()
            list.add(TwoLangParagraph(contentEn, contentVi))
            return list
        }
        return ListParagraph!!
    }

    /**
     * Builds a relative URI whose path segments are the story type and then the id, for example
     * storyType 3 and id 42 give segments "3" and "42".
     */
    fun getDataUri(): Uri {
        return Uri.Builder()
                .appendPath(storyType.toString())
                .appendPath(id.toString())
                .build()
    }

    companion object {
        // Decryption key for the encrypted fields
        val key: String by lazy {
            String.format(ShareUtils.instance.getContactEmail(), MainStoryActivity.getKeySeed())
        }
    }
    /**
     * Passes an empty eparagraph, so ListParagraph stays null and getContent uses the fallback.
     */
    constructor(id: Int, storyType: Int,
                eauthor: String,
                etitleEn: String,
                etitleVi: String,
                econtentEn: String,
                econtentVi: String) : this(id, storyType, eauthor, etitleEn, etitleVi, econtentEn, econtentVi, "")
    fun setTitle(title: TwoLangTextItem?) {
        this.title = title
    }
    fun getTitle() = title ?: TwoLangTextItem(titleEn, titleVi)
    fun getEnPureContent() = BookRepository.instance.parseParagraphs(contentEn, 1)
    fun getViPureContent() = BookRepository.instance.parseParagraphs(contentVi, 1)
    var titleEnLower: String? = null
    var titleViLower  : String? = null
    var titleViLowerAndRemoveAccent  : String? = null
    /**
     * queryText is matched as given, so callers must lowercase it. The checks go from the English
     * title without diacritics, to the Vietnamese title with accents, to the Vietnamese title
     * without accents, and each lowercased form is cached on first use.
     */
    fun query(queryText: String) : Boolean {
        if (titleEnLower == null) {
            titleEnLower = ShareUtils.instance.removeDiacritics(titleEn.lowercase())
        }
        if (titleEnLower!!.contains(queryText)) {
            return true
        }
        if (titleViLower  == null) {
            titleViLower  = titleVi.lowercase()
        }
        if (titleViLower!!.contains(queryText)) {
            return true
        }
        if (titleViLowerAndRemoveAccent == null) {
            titleViLowerAndRemoveAccent = ShareUtils.instance.removeDiacritics(titleViLower!!)
        }
        if (titleViLowerAndRemoveAccent!!.contains(queryText)) {
            return true
        }
        return false
    }

    /**
     * Returns running totals of the English adSize per paragraph, for example sizes 2, 0, 3 give
     * [2, 2, 5]. Null or empty paragraphs give an empty list.
     */
    fun getTotalAdSize(): ArrayList<Int> {
        if (ListParagraph.isNullOrEmpty()) {
            return ArrayList(0)
        }
        var totalSize = 0
        val listRs = ArrayList<Int>(ListParagraph!!.size)
        for (twoLangParagraph in ListParagraph!!) {
            totalSize += twoLangParagraph.en.adSize
            listRs.add(totalSize)
        }
        return listRs
    }
    var fakeStoryObj: BilingualBook? = null
    var needToGetRealObject = false
    /**
     * The argument order is swapped: storyType comes first here, then id. All
     * encrypted fields are empty here.
     */
    constructor(storyType: Int, id: Int) : this(id, storyType, "", "", "", "", "", "") {
        // Marks a stub that holds only ids, so the real book must be loaded later.
        this.isViSelecting = AdPolicy.instance.defaultViSelecting
        this.needToGetRealObject = true
    }
    constructor(adItem: NativeAd) : this(adItem, AdType.NATIVE_AD_SMALL)
    /**
     * Goes through the (storyType, id) constructor with -1 for both, so ad items also get
     * needToGetRealObject set to true.
     */
    constructor(adItem: NativeAd, _adType: AdType) : this(-1, -1) {
        this.ad = adItem
        this.adType = _adType
    }
    @Transient
    var ad: NativeAd? = null
        private set
    @Transient
    var adType = AdType.NO_AD
    fun getBookInfo() = BaseBookInfo(storyType, author, titleEn, titleVi, contentEn, contentVi, false)
    override fun equals(other: Any?): Boolean {
        if (other is BilingualBook) {
            return storyType == other.storyType && id == other.id
        }
        // A BookRef counts as equal when its type and book ids match this book's storyType and id.
        if (other is BookRef) {
            return storyType == other.getBookTypeID() && id == other.getBookID()
        }
        return super.equals(other)
    }
    fun getBookRef() : BookRef {
        return BookRef(storyType, id)
    }

    fun getBookRef(fullInfo: Boolean): BookRef {
        return if (fullInfo) {
            getBookRefWithTitle()
        } else {
            getBookRef()
        }
    }

    fun getBookRefWithTitle(): BookRef {
        return BookRef(titleEn, titleVi, storyType, id)
    }

    /**
     * Hashes the BookRef built from storyType and id, so the hash depends on the same pair that
     * equals compares.
     */
    override fun hashCode(): Int {
        return HashCodeBuilder().append(getBookRef()).toHashCode()
    }
}
