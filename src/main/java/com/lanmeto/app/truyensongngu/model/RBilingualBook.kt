/*
 * Holds one bilingual book (English and Vietnamese titles and text, paragraph JSON, video links)
 * and the per-book state a reader screen works with. The book is keyed by storyType and id, which
 * drive equality, hashing, the BookRef and the data Uri under which player state is cached.
 * Paragraphs are parsed lazily from the paragraph JSON; getContent falls back to a single
 * paragraph pair built from the plain text. detectTextInParagraph takes spoken or played text,
 * finds its paragraph, moves the highlight there, resets earlier state and notifies the
 * RecyclerView adapter. Search keys and the failed-video list are built as the book is used and
 * are never reset.
 */
package com.lanmeto.app.truyensongngu.model

import android.content.Context
import android.net.Uri
import androidx.core.net.toUri
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdType
import app.books.db.PlayerStateCache
import app.share.Logger
import app.share.ShareUtils
import com.lanmeto.app.model.AppSetting
import com.lanmeto.app.model.PlayerState
import com.google.android.gms.ads.nativead.NativeAd
import com.google.gson.reflect.TypeToken
import org.apache.commons.lang3.builder.HashCodeBuilder
import java.util.Locale

/**
 * A data class, but equals and hashCode are overridden below, so only storyType and id decide
 * identity; the generated copy and componentN still use every constructor field.
 */
data class RBilingualBook(val id: Int, val storyType: Int,
                          val author: String, val titleEn: String, val titleVi: String,
                          val contentEn: String, val contentVi: String, val paragraph: String,
                          val translator: String, val type: Int, val isHtml: Boolean,
                          val vocalbulary: HashMap<String, String>?, val youtubeURLList: List<String>,
                          val imageHeaderURL: String
                          ) :
    BaseBookConfig() {
 /**
  * Empty book with defaults (storyType 1, type 1, isHtml true, no vocabulary); the ad constructors
  * below start from it.
  */
 constructor(): this(0 , 1, "", "" ,"","", "", "","", 1, true, null, arrayListOf(), "")
    override fun toString(): String {
        return "RBilingualBook(id=$id, storyType=$storyType, author=$author, titleEn=$titleEn, titleVi=$titleVi, contentEn=$contentEn, contentVi=$contentVi, paragraph=$paragraph, translator=$translator, type=$type, isHtml=$isHtml, vocalbulary=$vocalbulary, youtubeURLList=$youtubeURLList, imageHeaderURL=$imageHeaderURL)"
    }

    var fakeStoryObj: RBilingualBook? = null
    var needToGetRealObject = false
    private var playerState : PlayerState? = null

    /**
     * Does nothing until getPlayerState has loaded playerState, because apply runs only on a
     * non-null value; call getPlayerState first or the position is not cached.
     */
    fun updatePlayerState(context: Context?, windowIndex: Int, position: Long){
        playerState?.apply {
            this.window = windowIndex
            this.position = position
            PlayerStateCache.INSTANCE.putState(context, this)
        }
    }
    /**
     * Loaded once from PlayerStateCache, keyed by the data Uri's path, such as /2/15 for storyType
     * 2 and id 15; later calls return the same object that updatePlayerState changes.
     */
    fun getPlayerState() : PlayerState{
        if (playerState == null){
            val path = getDataUri().path!!
            playerState = PlayerStateCache.INSTANCE.getState(path)
        }
        return playerState!!
    }

    private var title: TwoLangTextItem? = null

    fun getTitle(): TwoLangTextItem {
        // Without an override, a new item is built from titleEn and titleVi on each call.
        return title ?: TwoLangTextItem(titleEn, titleVi)
    }
    fun setTitle(item: TwoLangTextItem?){
        title = item
    }

    // used to search
    var titleEnLower: String? = null
    var titleViLower: String? = null
    var titleViLowerAndRemoveAccent: String? = null

    /**
     * queryText is matched case-sensitively, so it must already be lowercase, and without
     * diacritics to match the stripped forms. The English title is lowercased and stripped; the
     * Vietnamese title is tried lowercased first, then stripped. Each form is computed on first
     * use and cached.
     */
    fun query(queryText: String): Boolean{
        if(titleEnLower == null) {
            titleEnLower = titleEn.lowercase(Locale.getDefault())
            titleEnLower = ShareUtils.removeDiacritics(titleEnLower!!)
        }
        if(titleEnLower!!.contains(queryText)){
            return true
        }
        if (titleViLower == null){
            titleViLower = titleVi.lowercase(Locale.getDefault())
        }
        if(titleViLower!!.contains(queryText)){
           return true
        }
        if (titleViLowerAndRemoveAccent == null){
            titleViLowerAndRemoveAccent = titleViLower!!
            titleViLowerAndRemoveAccent = ShareUtils.removeDiacritics(titleViLowerAndRemoveAccent!!)
        }
        if(titleViLowerAndRemoveAccent!!.contains(queryText)){
            return true
        }
        return false
    }
    /**
     * Returns the first non-empty link that has not failed. With ytbVideoID, the first link
     * containing it is preferred; if that link failed or none contains it, the plain first usable
     * link is used. Example: links for X and Y with id Y give Y, but once Y is marked failed they
     * give X. Any exception yields null.
     */
    fun getVideoURI(ytbVideoID: String?): Uri? {
        var result: Uri? = null
        val len = youtubeURLList.size
        if (len == 0){
            return null
        }
        try {
            if (ytbVideoID == null){
                for(url in youtubeURLList){
                    if (url.isNotEmpty() && !downloadFailedURLList.contains(url)){
                        result = url.toUri()
                        break
                    }
                }
            }else {
                var perferVideoLink = ""
                for(url in youtubeURLList){
                    if (url.isNotEmpty() && url.contains(ytbVideoID)){
                        perferVideoLink = url
                        break
                    }
                }
                if (perferVideoLink.isNotEmpty() && !downloadFailedURLList.contains(perferVideoLink)){
                    result = perferVideoLink.toUri()
                }else{
                    for(url in youtubeURLList){
                        if (url.isNotEmpty() && !downloadFailedURLList.contains(url)){
                            result = url.toUri()
                            break
                        }
                    }
                }
            }
        }catch (e: Exception){}
        return result
    }

    companion object {
        fun generateBookRef(dataUri: Uri): BookRef{
            // Ignores dataUri and returns BookRef(0, 0) for every input.
            return BookRef(0, 0)
        }
    }

    /**
     * Another book matches on storyType and id; a BookRef matches on bookTypeID and bookID. Any
     * other type goes to BaseBookConfig's equals.
     */
    override fun equals(other: Any?): Boolean {
        if ( other != null ){
            if (other is RBilingualBook){
                return (this.storyType == other.storyType) && (this.id == other.id)
            }else if (other is BookRef){
                return (this.storyType == other.bookTypeID) && (this.id == other.bookID)
            }
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        // Built from getBookRef(), which uses only storyType and id, so no other field changes the
        // hash.
        return HashCodeBuilder().append(this.getBookRef()).toHashCode()
    }

    /**
     * Has no scheme or authority, only the two path segments; getPlayerState uses its path as the
     * cache key.
     */
    fun getDataUri(): Uri{
        return Uri.Builder()
            .appendPath(storyType.toString())
            .appendPath(id.toString())
            .build()
    }

    // nhung doan text doc lap o format xhtml
    var ListParagraph: ArrayList<TwoLangParagraph>? = null
        get() {
            // Parsed on first use, so books Gson fills after construction get theirs too. Malformed
            // JSON gives an empty list and an empty paragraph string gives null; getContent treats
            // both alike.
            if (field == null && paragraph.isNotEmpty()) {
                val listType = object : TypeToken<ArrayList<TwoLangParagraph>>() {}.type
                field = try {
                    ShareUtils.gson.fromJson<ArrayList<TwoLangParagraph>>(paragraph, listType)
                } catch (e: Exception) {
                    arrayListOf()
                }
            }
            return field
        }

    /**
     * The parsed list itself is returned, so state set on its items persists; the fallback list is
     * rebuilt on each call.
     */
    fun getContent(): ArrayList<TwoLangParagraph> {
        return if (ListParagraph.isNullOrEmpty()) {
            arrayListOf<TwoLangParagraph>().apply {
                add(TwoLangParagraph(contentEn, contentVi))
            }
        } else {
            ListParagraph!!
        }
    }

    /**
     * Running totals of each paragraph's English adSize, one per paragraph. Example: adSizes 0, 1,
     * 1 give 0, 1, 2. It reads ListParagraph, not getContent, so a book with only plain content
     * gets an empty list.
     */
    fun getTotalAdSize(): ArrayList<Int> {
        val list = this.ListParagraph
        if (list.isNullOrEmpty()) {
            return ArrayList(0)
        }
        var prefix = 0
        val result = ArrayList<Int>(list.size)
        for (item in list) {
            prefix += item.en.adSize
            result.add(prefix)
        }
        return result
    }

    /**
     * A member extension, callable only with an RBilingualBook in scope. The snap mode is used for
     * both axes, and nothing scrolls if the list has no layout manager.
     */
    fun RecyclerView.smoothSnapToPosition(position: Int, snapMode: Int = LinearSmoothScroller.SNAP_TO_START) {
        val smoothScroller: RecyclerView.SmoothScroller = object : LinearSmoothScroller(this@smoothSnapToPosition.context) {
            override fun getHorizontalSnapPreference(): Int {
                return snapMode
            }

            override fun getVerticalSnapPreference(): Int {
                return snapMode
            }
        }
        smoothScroller.targetPosition = position
        layoutManager?.startSmoothScroll(smoothScroller)
    }

    fun getEnPureContent(): List<Paragraph>{
        return pureStringArray(contentEn, 1)
    }
    fun getViPureContent(): List<Paragraph>{
        return pureStringArray(contentVi, 1)
    }
    /**
     * Only option 1 splits the text; any other option yields an empty list.
     */
    fun pureStringArray(raw: String, options: Int) : List<Paragraph>{
        return if (options == 1){
            splitPureToSentencesMode1(raw)
        }
        else {arrayListOf()}
    }
    private fun splitPureToSentencesMode1(text: String): List<Paragraph>{
        // lines() splits on \n, \r\n and \r; empty lines are dropped, but lines holding only
        // spaces are kept.
        val lines = text.lines()
        val result = arrayListOf<Paragraph>()
        for(item in lines){
            if (item.isNotEmpty()){
                result.add(Paragraph(item))
            }
        }
        return result
    }

    fun getBookInfo(): BaseBookInfo {
        return BaseBookInfo(storyType, author, titleEn, titleVi, contentEn, contentVi, isHtml )
    }

    fun getBookRef(isDownload: Boolean): BookRef{
        // Downloads get the ref that also carries both titles.
        return if (isDownload) getBookRefWithTitle() else getBookRef()
    }
    fun getBookRef(): BookRef{
        return BookRef(this.storyType, this.id, true)
    }

    fun getBookRefWithTitle(): BookRef{
        return BookRef(this.titleEn, this.titleVi, this.storyType, this.id, true)
    }
    /**
     * Transient, so ad placeholders keep these out of serialization; Gson skips transient fields
     * by default.
     */
    @Transient
    var adType: AdType = AdType.NO_AD
    @Transient
    var ad : NativeAd? = null
        private set
    constructor(adItem: NativeAd, _adType: AdType) : this() {
        ad = adItem
        adType = _adType
    }
    constructor(adItem: NativeAd) : this(adItem, AdType.NATIVE_AD_SMALL)

    /**
     * Returns the index of the first paragraph whose English text contains the given text, or -1
     * if none matches or the match is already the highlighted one. On a new match it scrolls to it
     * (when auto-scroll is on), clears the earlier state and highlights it.
     */
    fun detectTextInParagraph(listView: RecyclerView, allParagraphItems: ArrayList<TwoLangParagraph>,
                              text : String, lastHighlightIndex: Int) : Int{
        // remove \r \n character and trim
        var validText = text.replace("\r", " ").replace("\n", " ").lowercase(Locale.ROOT)

        // remove . char
        if (validText.endsWith(".")){
            validText = validText.substring(0, text.length - 1)
        }

        val trimText = validText.trim()
        // Texts over 40 characters are matched on their first half only. Example: a 50-character
        // text is searched as its first 25 characters.
        val midLength = if (trimText.length > 40) (trimText.length / 2) else trimText.length

        val finalText = if (trimText.length > 40) trimText.substring(0 , midLength) else trimText

        val len = allParagraphItems.size
        // The first paragraph containing the text wins. If it is the one already highlighted, the
        // loop keeps scanning later paragraphs instead of returning.
        for (item in 0 until len){
            val containsText = allParagraphItems[item].en.containsText(finalText)
            if (containsText){
              Logger.log("TEXT", "detectTextInParagraph. lastHighlightIndex = $lastHighlightIndex item = $item")
                if (item != lastHighlightIndex) {
                    Logger.log("TEXT", "detectTextInParagraph. smoothSnapToPosition = $item")
                    if (AppSetting.Companion.getInstance().content.getAUTO_SCROLL()) listView.smoothSnapToPosition(item)

                    var smallValue: Int
                    // Moving forward clears the paragraph just before the match, or the one before
                    // that when the former is an ad item. Example: match 5 after 3 resets 4, or 3
                    // if 4 is an ad.
                    if (item > lastHighlightIndex) {
                        smallValue = item - 1
                        if (smallValue >= 0 && allParagraphItems[smallValue].isAdItem() == false){
                            allParagraphItems[smallValue].resetState()
                            listView.adapter?.notifyItemChanged(smallValue)
                        }else{
                            smallValue = item - 2
                            if (smallValue >= 0 && allParagraphItems[smallValue].isAdItem() == false){
                                allParagraphItems[smallValue].resetState()
                                listView.adapter?.notifyItemChanged(smallValue)
                            }
                        }
                    } else if ( (item == 0) && (lastHighlightIndex == allParagraphItems.size)){
                         resetLastParagraphState()
                         smallValue = allParagraphItems.lastIndex
                         if (smallValue > 0 && allParagraphItems[smallValue].isAdItem() == false){
                             listView.adapter?.notifyItemChanged(smallValue)
                         }
                     }else{
                         resetParagraphStateFrom(item)
                         listView.adapter?.notifyDataSetChanged()
                     }

                    // When both languages are shown, the new paragraph is expanded before it is
                    // highlighted and redrawn.
                    if (AppSetting.Companion.getInstance().content.getSHOW_BOTH_EN_VI_IN_PARAGRAPH()){
                      allParagraphItems[item].setExpanded(true)
                    }
                    allParagraphItems[item].setHighlight(true)
                    listView.adapter?.apply {
                        this.notifyItemChanged(item)
                    }
                    return item
                }
            }
        }
        return -1
    }

    fun resetParagraphState(){
        for (item in this.getContent()){
            item.resetState()
        }
    }
    fun resetLastParagraphState(){
        val lastPara = this.getContent().lastOrNull()
        lastPara?.resetState()
    }
    /**
     * Resets indices at or after lastPossition; earlier paragraphs keep their state.
     */
    fun resetParagraphStateFrom(lastPossition: Int){
        for (item in this.getContent().indices){
            if (item >= lastPossition){
                this.getContent()[item].resetState()
            }
        }
    }

    /**
     * Only grows, duplicates allowed; getVideoURI skips every link listed here.
     */
    private val downloadFailedURLList = ArrayList<String>()
    fun downloadFailedURL(url: String){
        downloadFailedURLList.add(url)
    }
    fun downloadVideo(){

    }



}
