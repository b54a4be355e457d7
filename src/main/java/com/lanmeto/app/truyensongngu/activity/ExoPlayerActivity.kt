package com.lanmeto.app.truyensongngu.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.Pair
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import b5.k_2

import com.lanmeto.app.model.AppSetting
import com.lanmeto.app.model.MyDialogButton
import com.lanmeto.app.truyensongngu.BuildConfig
import com.lanmeto.app.truyensongngu.R
import com.lanmeto.app.truyensongngu.TSNApplication
import adapter.ParagraphAdapter
import com.lanmeto.app.truyensongngu.adapter.RBilingualBookContentPagerAdapter
import com.lanmeto.app.truyensongngu.model.RBilingualBook
import com.lanmeto.app.truyensongngu.model.TwoLangParagraph
import com.lanmeto.libs.smalllib.component.NavigationTop
import com.lanmeto.libs.smalllib.data.Pref
import com.lanmeto.libs.smalllib.utils.Utils
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.spherical.SphericalGLSurfaceView

import dialogs.SpeechSettingsDialog
import dialogs.ThreeButtonDialog

import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.Locale

import n4.m_2

import n5.j_2

import p4.a0_2
import p4.h0_2

import p5.o0_2

import q3.b1_2
import q3.p0_2
import q3.q0_2
import q3.s0_2

import app.books.db.PlayerStateCache
import app.config.BookRepository
import app.config.FavoriteLists
import app.config.Settings
import app.share.Logger
import app.share.TtsHelper
import listener.ParagraphListener

/**
 * Plays a book's video with its subtitles synced to the bilingual text.
 */
class ExoPlayerActivity : BaseSpeechActivity(), View.OnClickListener, q0_2,
    com.google.android.exoplayer2.ui.b_2.d_2, k_2, ParagraphListener {

    companion object {

        private const val STEREO_MODE_MONO = "mono"
        private const val STEREO_MODE_TOP_BOTTOM = "top_bottom"
        private const val STEREO_MODE_LEFT_RIGHT = "left_right"

        /**
         * This handler accepts only cookies whose domain matches the server that set them.
         */
        private val cookieManager: CookieManager = CookieManager().apply {
            setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        }

        // True for a source error whose cause chain contains p4.b_2
        fun isBehindLiveWindow(e: q3.l_2): Boolean {
            // Only errors with d equal to 0 are checked. The cause chain is walked from e.f()
            // until p4.b_2 is found or the chain ends.
            if (e.d != 0) {
                return false
            }
            var cause: Throwable? = e.f()
            while (cause != null) {
                if (cause is p4.b_2) {
                    return true
                }
                cause = cause.cause
            }
            return false
        }

    }

    private lateinit var bookList: ArrayList<RBilingualBook>
    private var lastCueIndex = -1
    private var backgroundPlayDialog: ThreeButtonDialog? = null
    var cuesListener: k_2? = null
    private var rewardDialog: ThreeButtonDialog? = null

    override fun onClick(view: View) {
    }

    private inner class PlayerErrorMessageProvider : p5.h_2<q3.l_2> {

        override fun a(e: q3.l_2): Pair<Int, String> {
            var errorString = getString(R.string.error_generic)
            if (e.d == 1) {
                val cause = e.e()
                if (cause is g4.b_2.a_2) {
                    val decoderInfo = cause.f
                    errorString = if (decoderInfo == null) {
                        if (cause.cause is g4.h_2.c_2) {
                            getString(R.string.error_querying_decoders)
                        } else if (cause.e) {
                            getString(R.string.error_no_secure_decoder, cause.d)
                        } else {
                            getString(R.string.error_no_decoder, cause.d)
                        }
                    } else {
                        getString(
                            R.string.error_instantiating_decoder,
                            decoderInfo.a
                        )
                    }
                }
            }
            return Pair.create(0, errorString)
        }

    }

    var recyclerView: RecyclerView? = null
        private set
    private lateinit var dataSourceFactory: j_2.a_2
    private var player: b1_2? = null
    private var mediaSource: p4.k_2? = null
    private var trackSelector: k5.c_2? = null
    private var trackSelectionParameters: k5.c_2.d_2? = k5.c_2.e_2().a()
    private var trackGroups: h0_2? = null
    private var downloadHelper: q4.b_2? = null

    private var uri: Uri? = null
    lateinit var rBook: RBilingualBook

    private var fileExtension: String = "mp4"

    private fun createDataSourceFactory(): j_2.a_2 {
        return  (getApp() as TSNApplication).buildDataSourceFactory()
    }

    private fun createMediaSource2(uri: Uri,extension: String): p4.k_2 {
        val downloadRequest = (getApp() as TSNApplication).getDownloadTracker().getDownloadRequest(uri)
        // A stored download request takes precedence over the remote URI.
        if (downloadRequest != null) {
            return m_2.k(downloadRequest, dataSourceFactory)
        }
        val type = o0_2.c0(uri, extension)
        // Types 0 to 3 each map to one source factory. Any other value throws, and preparePlayer
        // does not catch it.
        return when (type) {
            0 -> DashMediaSource.Factory(dataSourceFactory).c(
                uri
            )
            1 -> SsMediaSource.Factory(dataSourceFactory).c(uri)
            2 -> HlsMediaSource.Factory(dataSourceFactory).c(
                uri
            )
            3 -> a0_2.a_2(dataSourceFactory).c(uri)
            else -> throw IllegalStateException("Unsupported type: $type")
        }
    }


    private fun resetPlayerPosition() {
        // Unset window index and unset time
        rBook.playerState.window = -1
        // This value equals Long.MIN_VALUE + 1. preparePlayer only reads window, so position is
        // never used while window is -1.
        rBook.playerState.position = -9223372036854775807L
    }

    private fun startDownloadIfNeeded() {
        if (!(getApp() as TSNApplication).getDownloadTracker().isDownloaded(uri)) {
            Logger.debug("DOWNLOAD", "URI $uri not download yet.")
            try {
                val drmConfiguration = (getApp() as TSNApplication).buildRenderersFactory(false)
                (getApp() as TSNApplication).getDownloadTracker().download(
                        supportFragmentManager,
                        rBook.titleEn,
                        uri,
                        fileExtension,
                        drmConfiguration
                )
            } catch (e:Exception) {}
        } else {
            Logger.debug("DOWNLOAD", "URI $uri downloaded.")
        }
    }

    private fun applyTrackOverrides(
        trackSelector: k5.c_2
    ) {
        val builder = trackSelector.v().f()
        val mappedTrackInfo = trackSelector.g()
        if (mappedTrackInfo!=null) {
            // c(i).g(i, false) runs for every index. Only an index where e(i) is 3 and f(i).d is
            // above 0 also gets an override built from group 0, track 0.
            for(i in 0 until mappedTrackInfo.c()) {
                builder.c(i).g(i, false)
                if (mappedTrackInfo.e(i) == 3
                    && mappedTrackInfo.f(i).d > 0
                ) {
                    val override =
                        k5.c_2.f_2(0, intArrayOf(0), 2, 0)
                    builder.h(i, mappedTrackInfo.f(i), override)
                }
            }
        }
        trackSelector.L(builder)
    }

    private fun setupPager(currentPosition: Int, viewPager: ViewPager): ArrayList<RBilingualBook> {
        viewPager.c(object : ViewPager.j_2 {
            override fun a(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun b(state: Int) {}
            override fun c(position: Int) {
                Logger.info("PAGESELECTED","onPageSelected position: $position")
                if (position != getCurrentPosition()) {
                    // This saves into the book still held in rBook, before displayBook switches to
                    // the new one, so the state of the page being left is not lost.
                    savePlayerState()
                    var rBook:RBilingualBook? = null
                    try {
                        rBook = bookList[position]
                    } catch (e:Exception){}
                    if (rBook != null) {
                        Logger.info("PAGESELECTED","updateToDisplayBook rBook: ${rBook.titleEn} position: $position")
                        displayBook(rBook, position)
                    }
                }
                setCurrentPosition(position)
            }
        })
        val btnBack = findViewById<ImageButton>(R.id.btnBack)
        btnBack.setOnClickListener { onBackPressed() }

        val rBookList = BookRepository.getBooks()

        viewPager.adapter = RBilingualBookContentPagerAdapter(
            supportFragmentManager,
            currentPosition,
            rBookList
        )
        viewPager.adapter?.i()
        return rBookList
    }

    // Activity lifecycle

    override fun setLayout(savedInstanceState: Bundle?) {
        setContentView(R.layout.story_object_content_with_player_layout)
    }

    override fun initData(savedInstanceState: Bundle?) {

        dataSourceFactory = createDataSourceFactory()

        // The cookie manager lives in the companion object, so every instance installs the same
        // process-wide handler, and only when it is not already the default.
        if (CookieHandler.getDefault() !== cookieManager) {
            CookieHandler.setDefault(cookieManager)
        }

    }

    override fun initViews(uri: Uri) {
        val stereoMode = STEREO_MODE_TOP_BOTTOM

        findViewById<PlayerView>(R.id.player_view).setControllerVisibilityListener(this)
        findViewById<PlayerView>(R.id.player_view).setErrorMessageProvider(PlayerErrorMessageProvider())
        findViewById<PlayerView>(R.id.player_view).requestFocus()

        var stereoType = 0

        stereoType = if (STEREO_MODE_MONO == stereoMode) {
            0
        } else if (STEREO_MODE_TOP_BOTTOM == stereoMode) {
            1
        } else if (STEREO_MODE_LEFT_RIGHT == stereoMode) {
            2
        } else {
            showLongToast(R.string.error_unrecognized_stereo_mode)
            finish()
            return
        }
        // If the surface is not a SphericalGLSurfaceView, the cast fails, the failure is logged
        // and setup continues.
        try {
            (findViewById<PlayerView>(R.id.player_view).videoSurfaceView as SphericalGLSurfaceView).setDefaultStereoMode(
                stereoType
            )
        }catch (e:Exception) {
            Logger.debug("PLAYER","SurfaceView can not cast to SphericalSurfaceView")
        }

        PlayerStateCache.register(this)

        val dataUri = intent.data
        if (dataUri != null) {
            setDataUri(dataUri)
            try {
                // The first path segment must be an integer; for example, a path of "/2/x" gives
                // content type 2. A missing or non-numeric segment shows a toast and finishes the
                // activity.
                setContentType(dataUri.pathSegments[0].toInt())
            } catch (e:Exception) {
                Utils.quickToastLong(this, R.string.error_data_uri_get_book_type_failed)
                finish()
                return
            }
            // Books must be loaded before the pager is built, because the pager's list becomes
            // bookList and page index equals list index.
            if (!BookRepository.hasBooks()) {
                Utils.quickToastShort(this, R.string.rt_data_not_ready)
                finish()
                return
            }
            val list:ArrayList<RBilingualBook> = setupPager(getContentType(), findViewById(R.id.contentViewPager))
            if (list.isEmpty()) {
                Utils.quickToastLong(this, R.string.default_error_msg)
                finish()
                return
            }
            bookList = list
            loadBookFromUri(dataUri)
        } else {
            Utils.quickToastLong(this, R.string.default_error_msg)
            finish()
            return
        }
    }

    fun loadBookFromUri(rBookDataURI: Uri) {
        val rBook = BookRepository.findBook(rBookDataURI)
        if (rBook != null) {
            openBook(rBook)
        }
    }

    fun openBook(rBook: RBilingualBook) {
        val rBookList = bookList
        // indexOf compares by equals. A book not found in bookList shows a toast and changes
        // nothing.
        val position = rBookList.indexOf(rBook)
        if (position >= 0) {
            displayBook(rBook, position)
            // The current position is set before currentItem changes, so the page listener sees an
            // equal position and does not call displayBook a second time.
            setCurrentPosition(position)
            findViewById<ViewPager>(R.id.contentViewPager).currentItem = position
            Settings.StorySettings.markLastOpened()
            Settings.StorySettings.saveLastPosition(rBook.storyType, rBook.id)
        } else Utils.quickToastShort(this, R.string.default_error_msg)
    }

    public override fun onStart() {
        super.onStart()
        val runInBackground = AppSetting.instance.audio.RUN_IN_BACKGROUND
        // The two lifecycle pairs split on the same value: above 23 the player is built in onStart
        // and released in onStop, otherwise it is built in onResume and released in onPause. A
        // null player is always rebuilt, whatever that value is.
        if ((!runInBackground && o0_2.a > 23) || player == null) {
            preparePlayer()
            findViewById<PlayerView>(R.id.player_view).C()
        }
        findViewById<NavigationTop>(R.id.navigationTopMenu).visibility = if (AppSetting.instance.general.DISPLAY_TOP_MENU) View.VISIBLE else View.GONE
    }

    public override fun onResume() {
        super.onResume()
        val runInBackground = AppSetting.instance.audio.RUN_IN_BACKGROUND
        if ((!runInBackground && o0_2.a <= 23) || player == null) {
            preparePlayer()
            findViewById<PlayerView>(R.id.player_view).C()
        }
    }

    public override fun onPause() {
        super.onPause()
        // State is saved before the RUN_IN_BACKGROUND check, so the position is kept even when the
        // player is left running.
        savePlayerState()
        if (AppSetting.instance.audio.RUN_IN_BACKGROUND) return
        if (o0_2.a <= 23) {
            findViewById<PlayerView>(R.id.player_view).B()
            releasePlayer()
        }
    }

    public override fun onStop() {
        super.onStop()
        savePlayerState()
        if (AppSetting.instance.audio.RUN_IN_BACKGROUND) return
        if (o0_2.a > 23) {
            findViewById<PlayerView>(R.id.player_view).B()
            releasePlayer()
        }
    }

    public override fun onDestroy() {
        // onDestroy does not save state. The save already happened in onPause or onStop.
        releasePlayer()
        releaseDownloadHelper()
        super.onDestroy()
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        releasePlayer()
        releaseDownloadHelper()
        resetPlayerPosition()
        // The position is reset so the next prepare begins without a seek.
        setIntent(intent)
    }

    public override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // An empty result array is ignored, and only the first result is checked.
        if (grantResults.isEmpty()) {
            return
        }
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            showLongToast(R.string.storage_permission_denied)
        } else {
            preparePlayer()
        }
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        savePlayerState()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // See whether the player view wants to handle media or DPAD keys events.
        return findViewById<PlayerView>(R.id.player_view).dispatchKeyEvent(event) || super.dispatchKeyEvent(event)
    }

    override fun e() {
        preparePlayer()
        player?.E0()
    }

    private fun savePlayerState() {
        // Nothing is saved when there is no player, so the state stored at the last release
        // remains.
        if (player!=null) rBook.updatePlayerState(this, player!!.w(), player!!.z())
    }

    private fun onPlaybackEnded() {}

    private fun preparePlayer() {
        findViewById<TextView>(R.id.exo_text).text = null

        uri = rBook.getVideoURI("githubusercontent")
        // A book without a video hides both the player and the subtitle text, and no player is
        // created.
        if (uri==null) {
            findViewById<PlayerView>(R.id.player_view).visibility = View.GONE
            findViewById<TextView>(R.id.exo_text).visibility = View.GONE
            return
        }
        findViewById<PlayerView>(R.id.player_view).visibility = View.VISIBLE
        findViewById<TextView>(R.id.exo_text).visibility = View.VISIBLE
        uri?.let { uri ->
            Logger.debug("URI",uri.toString())
            // When this check fails, no player is built and player stays null. The next onStart or
            // onResume then tries again.
            if (!o0_2.n(uri)) {
                showLongToast(R.string.error_cleartext_not_permitted)
                return
            }

            val renderersFactory = k5.a_2.d_2()
            val drmConfiguration = (getApp() as TSNApplication).buildRenderersFactory(false)

            if( !(getApp() as TSNApplication).getDownloadTracker().isDownloaded(uri) ){
                try {
                    (getApp() as TSNApplication).getDownloadTracker().download(
                            supportFragmentManager,
                            rBook.titleEn,
                            uri,
                            fileExtension,
                            drmConfiguration
                    )
                }catch (e:Exception) {}
            }

            trackSelector = k5.c_2(renderersFactory)
            // The same parameters object is reused for every new track selector this activity
            // builds.
            trackSelector!!.K(trackSelectionParameters!!)
            // Clearing the cached groups makes the next f callback treat its groups as new, so the
            // override and the unsupported-track checks run again for this player.
            trackGroups = null

            player = q3.m_2.e(
                    this,
                    drmConfiguration,
                    trackSelector!!,
                    null /* loadControl */
            )

            player!!.u(PlayerEventListener())
            player!!.x(false)
            player!!.v0(p5.k_2(trackSelector))
            findViewById<PlayerView>(R.id.player_view).player = player
            findViewById<PlayerView>(R.id.player_view).setPlaybackPreparer { player!!.E0() }

            setupPlayerRate(player!!)

            mediaSource = createMediaSource2(uri, fileExtension)
            // The download helper is released after the media source is built. Its overlay views
            // are removed only when a helper exists.
            releaseDownloadHelper()

            val playerState = rBook.playerState
            // A window of -1 means no saved position. In that case there is no seek, and true is
            // passed as the second argument of B0.
            val haveStartPosition = playerState.window != -1
            if (haveStartPosition) {
                // The seek is made before B0 and uses the saved window and position.
                player!!.f(playerState.window, playerState.position)
            }
            // Cue matching for the new media starts again from no known paragraph.
            lastCueIndex = -1
            player!!.B0(mediaSource!!, !haveStartPosition, false)
            player!!.x(false)
            refreshPlayerState()
            onAutoReplayChanged(AppSetting.instance.audio.AUTO_REPLAY)
        }
    }

    private fun pausePlayback() {
        pausePlayer()
    }

    private fun isPlayerPlaying(): Boolean {
        return player?.C() == true
    }

    private fun reloadBookPage(rBook: RBilingualBook, currentPosition:Int) {
        try {
            pausePlayback()
            val adapter = findViewById<ViewPager>(R.id.contentViewPager).adapter as RBilingualBookContentPagerAdapter
            val fragment = if (currentPosition>=0) adapter.getFragmentAt(currentPosition) else adapter.getFragmentFor(rBook)
            fragment.reloadContent()
        }catch (e:Exception) {
            Log.v("EXCEPTION","")
        }
    }

    private fun releaseDownloadHelper() {
        if (downloadHelper != null) {
            downloadHelper!!.release()
            downloadHelper = null
            findViewById<PlayerView>(R.id.player_view).overlayFrameLayout!!.removeAllViews()
        }
    }

    private fun releasePlayer() {
        if (player != null) {
            if (this.cuesListener!=null) player!!.t(this.cuesListener!!)
            player!!.C0()
            player = null
            // The media source and track selector are cleared with the player, so preparePlayer
            // always builds them fresh.
            mediaSource = null
            trackSelector = null
        }
        if (downloadHelper != null) {
            downloadHelper!!.a(null)
        }
        releaseExtras()
    }
    private fun releaseExtras(){

    }

    private fun showLongToast(resId: Int){
        Utils.quickToastLong(this, resId)
    }

    private fun setupPlayerRate(player: s0_2) {
        try{
            // Rate and pitch are stored in tenths; for example, a stored 15 gives 1.5f and a
            // stored 10 gives 1.0f.
            player.e(
                    p0_2(
                            Pref.Settings.speechRate / 10f,
                            Pref.Settings.pitch / 10f
                    )
            )
        }catch (e:Exception) {}
    }

    private fun refreshPlayerState() {

    }

    private fun updateRecyclerView(position: Int) {
        try {
            if (findViewById<ViewPager>(R.id.contentViewPager).adapter is RBilingualBookContentPagerAdapter) {
                val adapter = findViewById<ViewPager>(R.id.contentViewPager).adapter as RBilingualBookContentPagerAdapter
                recyclerView = adapter.getFragmentAt(position).getRecyclerView()
            }
        } catch (e: Exception) {}
    }

    override fun r(cues: List<b5.b_2>) {
        // As in highlightCues, the last cue in the list is the one left on screen.
        for (cue in cues) {
            Logger.debug("CUES", cue.d.toString())
            val textView = findViewById<TextView>(R.id.exo_text)
            textView.setText(cue.d, TextView.BufferType.SPANNABLE)
        }
    }

    fun highlightCues(
        cues: List<b5.b_2>,
        rBook: RBilingualBook,
        recyclerView: RecyclerView
    ) {
        Logger.info("TEXTOUTPUT","cues ${cues.size} rBook: ${rBook.titleEn}")
        for (cue in cues) {
            val textView = findViewById<TextView>(R.id.exo_text)
            // Each cue overwrites the text, so with several cues only the last one stays visible.
            textView.setText(cue.d, TextView.BufferType.SPANNABLE)
            if (cue.d!=null) {
                // Cues of 20 characters or fewer are shown but never matched against the
                // paragraphs.
                if (cue.d.length>20) {
                    val adapter = recyclerView.adapter
                    if (adapter!=null) {
                        val allParagraphItems = (adapter as ParagraphAdapter).getAllParagraphItems()
                        Logger.info("TEXTOUTPUT","allParagraphItems size ${allParagraphItems.size} first item ${(allParagraphItems[0] as TwoLangParagraph).en}")
                        // Matching needs more than one paragraph item. A result of -1 keeps the
                        // previous index, so one miss does not lose the position.
                        if (allParagraphItems.size>1) {
                            // text is the subtitle
                            val newCueIndex = rBook.detectTextInParagraph(recyclerView, allParagraphItems, cue.d.toString(), lastCueIndex)
                            if (newCueIndex != -1) {
                                lastCueIndex = newCueIndex
                            }
                        }
                    }
                }
            }
        }
    }

    private inner class PlayerEventListener : s0_2.a_2 {

        override fun C(playWhenReady: Boolean, playbackState: Int) {
            if (playbackState == 3) {
                // The recycler view is looked up for the visible page before the listener exists.
                // The listener reads the field when it fires, so a null view skips highlighting.
                updateRecyclerView(findViewById<ViewPager>(R.id.contentViewPager).currentItem)
                if (player!=null) {
                    // A new listener is created each time state 3 is reported. releasePlayer
                    // passes whichever one is stored last to t.
                    cuesListener = k_2 { cues ->
                        val view = recyclerView
                        if (view != null) highlightCues(cues, rBook, view)
                    }
                    player!!.H(cuesListener!!)
                }
            }
            if (playbackState == 2) startDownloadIfNeeded()
            if (playbackState == 4) onPlaybackEnded()
            refreshPlayerState()
        }

        override fun f(trackGroups: h0_2, trackSelections: k5.h_2) {
            refreshPlayerState()
            // The comparison is by identity, so the toasts and the overrides run once for each new
            // track-group object.
            if (trackGroups !== this@ExoPlayerActivity.trackGroups) {
                val mappedTrackInfo = trackSelector!!.g()
                if (mappedTrackInfo != null) {
                    if (mappedTrackInfo.h(2) == 1) {
                        showLongToast(R.string.error_unsupported_video)
                    }
                    if (mappedTrackInfo.h(1) == 1) {
                        showLongToast(R.string.error_unsupported_audio)
                    }
                    applyTrackOverrides(trackSelector!!)
                }
                this@ExoPlayerActivity.trackGroups = trackGroups
            }
        }

        override fun R(isLoading: Boolean) {
            // When isLoading is true, running speech is stopped, and any failure is ignored.
            if (isLoading) {
                try {
                    stopSpeech()
                }catch (e:Exception) {}
            }
        }

        override fun n(e: q3.l_2) {
            // A matching error drops the saved position and rebuilds the player. Any other error
            // only refreshes state.
            if (isBehindLiveWindow(e)) {
                resetPlayerPosition()
                preparePlayer()
            } else {
                refreshPlayerState()
                onPlaybackEnded()
            }
        }

    }

    private fun displayBook(rBook: RBilingualBook, currentPosition:Int) {
        // The field is assigned first because preparePlayer, savePlayerState and the cue listener
        // all read rBook rather than the parameter.
        this.rBook = rBook

        setPlayPanelVisible(false)
        stopSpeech()

        rBook.resetViSelecting()
        // The old player is released before a new one is built, so its cue listener is removed and
        // no two players are ever held at once.
        releasePlayer()

        preparePlayer()
        setupControls(rBook, currentPosition)
        reloadBookPage(rBook, currentPosition)
    }

    private fun setupControls(rBook: RBilingualBook, currentPosition:Int) {

        // ---------- FAVOURITES ----------
        val resId = if (FavoriteLists.containsBook(rBook)) R.drawable.ic_bookmark_red else R.drawable.ic_bookmark_white
        // The listeners below capture the rBook and currentPosition of this display. Every
        // displayBook call sets them again.
        val drawableBookmarkerRed = ContextCompat.getDrawable(this, resId)
        findViewById<ImageButton>(R.id.btnBookmark).setImageDrawable(drawableBookmarkerRed)


        // ---------- TEXT SIZE ----------
        findViewById<ImageButton>(R.id.btnDecreaseFontSize)
            .setOnClickListener {
                Pref.Settings.decreaseFontSize()
                reloadBookPage(rBook, currentPosition)
            }
        findViewById<ImageButton>(R.id.btnIncreaseFontSize)
            .setOnClickListener {
                Pref.Settings.increaseFontSize()
                reloadBookPage(rBook, currentPosition)
            }
        findViewById<ImageButton>(R.id.btnBookmark)
            .setOnClickListener {
                // The add or remove and the new icon follow the membership state before the click.
                val backgroundResId = if (FavoriteLists.containsBook(rBook)) {
                    FavoriteLists.removeBook(rBook)
                    R.drawable.ic_bookmark_white
                } else {
                    FavoriteLists.addBook(rBook)
                    R.drawable.ic_bookmark_red
                }
                val colorBookmarker = ContextCompat.getDrawable(this, backgroundResId)
                (it as ImageButton).setImageDrawable(colorBookmarker)
            }

        // ---------- SPEECH SETTINGS ----------
        findViewById<ImageButton>(R.id.btnSpeechSettings).setOnClickListener {
            try{
                stopSpeech()
                val dialog = SpeechSettingsDialog(this)
                pausePlayer()
                dialog.show()
                dialog.setOnDismissListener {
                    // TTS and the player are updated only when the dialog reports a change.
                    if (dialog.isChanged()) {
                        // reset tts to new settings
                        val tts = TtsHelper.getTts(this)
                        if (tts!=null) {
                            tts.setPitch(Pref.Settings.pitch / 10f)
                            tts.setSpeechRate(Pref.Settings.speechRate / 10f)
                        }
                        // reset player to new settings
                        if (player!=null) {
                            setupPlayerRate(player!!)
                        }
                    }
                }
            } catch (e:Exception){}
        }

        // ---------- REWARD ----------
        if (BuildConfig.FLAVOR != "pro" && !isAdsRemoved() && Pref.Settings.isShowAds()) {
            if (AppSetting.instance.ads.USE_REWARD_ADS) {
                findViewById<ImageButton>(R.id.btnRewardOffer).visibility = View.VISIBLE
                findViewById<ImageButton>(R.id.btnRewardOffer).setOnClickListener {
                    val title = this@ExoPlayerActivity.resources.getString(R.string.open_reward_title)
                    val message = if (BuildConfig.FLAVOR != "pro" && Pref.Settings.isShowAds()) {
                        this@ExoPlayerActivity.resources.getString(R.string.open_reward_msg)
                    } else {
                        this@ExoPlayerActivity.resources.getString(R.string.open_reward_msg_waiting)
                    }
                    val btnConfirmText = if (BuildConfig.FLAVOR != "pro" && Pref.Settings.isShowAds()) {
                        this@ExoPlayerActivity.resources.getString(R.string.button_reward)
                    } else {
                        null
                    }
                    val btnConfirm = if (BuildConfig.FLAVOR != "pro" && Pref.Settings.isShowAds()) MyDialogButton(
                        btnConfirmText!!
                    ) {
                        showRewardAd()
                        rewardDialog?.dismiss()
                    } else {
                        null
                    }
                    val btnRemoveAds = MyDialogButton(
                        this@ExoPlayerActivity.resources.getString(
                            R.string.button_remove_ads
                        )
                    ) {
                        openRemoveAds()
                    }
                    val btnCancel = MyDialogButton(
                        this@ExoPlayerActivity.resources.getString(
                            R.string.button_close
                        ),
                        null
                    )
                    rewardDialog = ThreeButtonDialog(
                        this,
                        title,
                        message,
                        btnConfirm,
                        btnRemoveAds,
                        btnCancel
                    )
                    rewardDialog!!.show()
                }
            } else {
                findViewById<ImageButton>(R.id.btnRewardOffer).visibility = View.GONE
            }
        } else {
            findViewById<ImageButton>(R.id.btnRewardOffer).visibility = View.GONE
        }

        // ---------- REMOVE ADS ----------
        if (isAdsRemoved()) {
            findViewById<ImageButton>(R.id.btnFullScreen).visibility = View.GONE
        } else {
            findViewById<ImageButton>(R.id.btnFullScreen).visibility = View.VISIBLE
            findViewById<ImageButton>(R.id.btnFullScreen).setOnClickListener { openRemoveAds() }
        }

        // ---------- PANEL CONTROL ----------
        findViewById<ImageButton>(R.id.btnHidePlayPanel).setOnClickListener { stopSpeech() }
        findViewById<ImageButton>(R.id.btnPlayPanel).setOnClickListener {
            val tts = TtsHelper.getTts(this)
            if (tts!=null) {
                // Nothing is spoken until TtsHelper reports ready. A missing TTS instance shows a
                // failure toast instead.
                if (!TtsHelper.isReady()) {
                    Utils.quickToastShort(this, R.string.toast_tts_init)
                    return@setOnClickListener
                }
                if (tts.isSpeaking) tts.stop()
                (findViewById<ImageButton>(R.id.btnHidePlayPanel)).visibility = View.VISIBLE
                // The Vietnamese text is read in vi-VN when isViSelecting is true, otherwise the
                // English text in Locale.UK. HTML books are formatted before speaking.
                if (rBook.isViSelecting()) {
                    if (tts.isSpeaking) tts.stop()
                    for (paragraph in rBook.content) {
                        // A paragraph that throws is skipped, and the rest are still queued.
                        try {
                            if (rBook.isHtml()) TtsHelper.speak(
                                tts,
                                Locale("vi", "VN"),
                                Utils.getFormatedString(paragraph.vi.text),
                                750
                            )
                            else TtsHelper.speak(
                                tts,
                                Locale("vi", "VN"),
                                paragraph.vi.text,
                                750
                            )
                        } catch (e: Exception) {
                        }
                    }
                } else {
                    if (tts.isSpeaking) tts.stop()
                    for (paragraph in rBook.content) {
                        try {
                            if (rBook.isHtml()) TtsHelper.speak(
                                tts,
                                Locale.UK,
                                Utils.getFormatedString(paragraph.en.text),
                                750
                            )
                            else TtsHelper.speak(
                                tts,
                                Locale.UK,
                                paragraph.en.text,
                                750
                            )
                        } catch (e: Exception) {
                        }
                    }
                }
            } else {
                Utils.quickToastShort(this, R.string.toast_tts_failed)
            }
        }

        // ---------- PLAYER SETTINGS ----------
        findViewById<ImageButton>(R.id.btnSettings).setOnClickListener {
            startActivityForResult(Intent(this, SettingsActivity::class.java), 10001)
        }

    }

    override fun getMyFragment(position1: Int): Fragment {
        // A negative position, or any failure looking up the fragment, falls back to the
        // superclass.
        if (position1>=0) {
            try {
                val adapter = findViewById<ViewPager>(R.id.contentViewPager).adapter as RBilingualBookContentPagerAdapter
                return adapter.getFragmentAt(position1)
            } catch (e:Exception) {
                Log.v("EXCEPTION", "getMyFragment: ${e.stackTrace}")
            }
        }
        return super.getMyFragment(position1)
    }

    override fun onAutoReplayChanged(autoReplay: Boolean) {
        if (player != null) {
            // The flag is passed to F as 1 when true and 0 when false. Without a player the call
            // does nothing.
            player!!.F(if (autoReplay) 1 else 0)
        }
    }

    override fun showFooter() {
        findViewById<LinearLayout>(R.id.viewFooterContainer).visibility = View.VISIBLE
    }

    override fun pausePlayer() {
        try {
            val playerView = findViewById<PlayerView>(R.id.player_view)
            if (playerView != null && playerView.player != null) {
                playerView.player!!.x(false)
            }
        } catch (e: Exception) {}
    }

    override fun hideFooter() {
        findViewById<LinearLayout>(R.id.viewFooterContainer).visibility = View.GONE
    }

    override fun o(visibility: Int) {

    }

    override fun onBackPressed() {
        // The dialog appears only when background play is enabled and the player is playing. If
        // the dialog cannot be built, back proceeds normally.
        if (AppSetting.instance.audio.RUN_IN_BACKGROUND && isPlayerPlaying()) {
            try {
                val title = getString(R.string.dialog_ask_run_in_background_title)
                val message = getString(R.string.dialog_ask_run_in_background_msg)
                val btnConfirm = MyDialogButton(
                    getString(R.string.button_ask_run_in_background_confirm)
                ) {
                    // Confirming dismisses the dialog and then performs the normal back action.
                    // Cancel leaves the activity open.
                    backgroundPlayDialog?.dismiss()
                    super.onBackPressed()
                }
                val btnCancel = MyDialogButton(
                    getString(R.string.button_ask_run_in_background_cancel),
                    null
                )
                backgroundPlayDialog = ThreeButtonDialog(
                    this,
                    title,
                    message,
                    btnConfirm,
                    null,
                    btnCancel
                )
                backgroundPlayDialog!!.show()
            } catch (e:Exception) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

}
