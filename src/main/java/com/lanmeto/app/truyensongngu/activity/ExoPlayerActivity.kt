/*
 * Plays the video of the current bilingual book above a pager of book pages, shows its subtitle
 * cues in a text view and matches long cues against the visible page's paragraphs. initData sets
 * the data source factory and the cookie handler. The base then calls onDataUri, which reads the
 * book type from the intent's data URI, builds the pager from the repository's books and opens the
 * book the URI names. displayBook makes a book current: it rebuilds the player through
 * preparePlayer, rebinds the toolbar buttons and refreshes that page's fragment. Lifecycle
 * callbacks build or release the player by SDK level and the run-in-background setting, and save
 * the window and position into the current book's player state first.
 */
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

import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.text.TextOutput

import com.lanmeto.app.model.AppSetting
import com.lanmeto.app.model.MyDialogButton
import com.lanmeto.app.truyensongngu.BuildConfig
import com.lanmeto.app.truyensongngu.R
import adapter.ParagraphAdapter
import adapter.RBilingualBookPagerAdapter
import com.lanmeto.app.truyensongngu.model.RBilingualBook
import com.lanmeto.libs.smalllib.component.NavigationTop
import com.lanmeto.libs.smalllib.data.Pref
import com.lanmeto.libs.smalllib.utils.Utils
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView

import dialogs.SpeechSettingsDialog
import dialogs.ThreeButtonDialog

import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.Locale

import com.google.android.exoplayer2.offline.DownloadHelper

import com.google.android.exoplayer2.upstream.DataSource

import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.ads.AdsLoader

import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.util.ErrorMessageProvider
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.Util

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.PlaybackPreparer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer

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
class ExoPlayerActivity : BaseSpeechActivity(), View.OnClickListener, PlaybackPreparer,
    PlayerControlView.VisibilityListener, TextOutput, ParagraphListener {

    /**
     * Holds the stereo-mode names that onDataUri maps to numbers, one cookie manager shared by
     * every instance of this activity, and the check that onPlayerError uses to decide whether to
     * rebuild the player.
     */
    companion object {

        /**
         * onDataUri compares its mode string against these names and maps them to 0, 1 and 2 in
         * this order.
         */
        private const val STEREO_MODE_MONO = "mono"
        private const val STEREO_MODE_TOP_BOTTOM = "top_bottom"
        private const val STEREO_MODE_LEFT_RIGHT = "left_right"

        /**
         * A single manager for the class. initData installs it as the JVM-wide default cookie
         * handler, and the ACCEPT_ORIGINAL_SERVER policy keeps only cookies set by the server that
         * sent them.
         */
        private val cookieManager: CookieManager = CookieManager().apply {
            setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        }

        // True for a source error whose cause chain contains BehindLiveWindowException
        fun isBehindLiveWindow(e: ExoPlaybackException): Boolean {
            // Only source errors are checked. The cause chain is walked from
            // e.sourceException until BehindLiveWindowException is found or the chain ends.
            if (e.type != ExoPlaybackException.TYPE_SOURCE) {
                // Renderer and unexpected errors never count, whatever their causes are.
                return false
            }
            var cause: Throwable? = e.sourceException
            while (cause != null) {
                if (cause is BehindLiveWindowException) {
                    return true
                }
                // Example: a source exception that is an IOException whose cause is a
                // BehindLiveWindowException returns true on the second pass of this loop.
                cause = cause.cause
            }
            return false
        }

    }

    /**
     * Set in onDataUri from setupPager's result, and the same list that feeds the pager adapter,
     * so a pager position is also an index into it. onPageSelected indexes it and openBook
     * searches it. It is lateinit, so both need onDataUri to have run.
     */
    private lateinit var bookList: ArrayList<RBilingualBook>
    /**
     * Index of the last paragraph matched to a subtitle cue, with -1 meaning none yet.
     * preparePlayer resets it before prepare, and highlightCues passes it to detectTextInParagraph
     * and replaces it only when that call returns a value other than -1.
     */
    private var lastCueIndex = -1
    /**
     * Kept in a field so the confirm button's callback in onBackPressed can dismiss the dialog it
     * belongs to.
     */
    private var backgroundPlayDialog: ThreeButtonDialog? = null
    /**
     * The text output currently attached to the player. It is held so that the STATE_READY handler
     * can detach it before adding a new one, and so releasePlayer can detach it.
     */
    var cuesListener: TextOutput? = null
    /**
     * Kept so the reward button's callback can dismiss the dialog after granting the reward.
     */
    private var rewardDialog: ThreeButtonDialog? = null

    override fun onClick(view: View) {
    }

    /**
     * Gives PlayerView the message for a playback error. Only a renderer error caused by a failed
     * decoder initialisation gets a specific message. Every other error keeps
     * R.string.error_generic.
     */
    private inner class PlayerErrorMessageProvider : ErrorMessageProvider<ExoPlaybackException> {

        override fun getErrorMessage(e: ExoPlaybackException): Pair<Int, String> {
            var errorString = getString(R.string.error_generic)
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                val cause = e.rendererException
                if (cause is MediaCodecRenderer.DecoderInitializationException) {
                    val decoderInfo = cause.codecInfo
                    // A null codecInfo means no decoder was chosen. The message then says that the
                    // decoder query failed, that no secure decoder exists, or that no decoder
                    // exists for the mime type. A non-null codecInfo means the named decoder was
                    // found but could not be created.
                    errorString = if (decoderInfo == null) {
                        if (cause.cause is MediaCodecUtil.DecoderQueryException) {
                            getString(R.string.error_querying_decoders)
                        } else if (cause.secureDecoderRequired) {
                            getString(R.string.error_no_secure_decoder, cause.mimeType)
                        } else {
                            getString(R.string.error_no_decoder, cause.mimeType)
                        }
                    } else {
                        getString(
                            R.string.error_instantiating_decoder,
                            decoderInfo.name
                        )
                    }
                }
            }
            return Pair.create(0, errorString)
        }

    }

    /**
     * Content list of the page fragment at the pager's current item. updateRecyclerView sets it
     * when the player reaches STATE_READY. While it is null, the cue listener does not call
     * highlightCues.
     */
    var recyclerView: RecyclerView? = null
        private set
    /**
     * Built once in initData, before super.initData, because createMediaSource reads it during
     * onDataUri.
     */
    private lateinit var dataSourceFactory: DataSource.Factory
    /**
     * player, mediaSource and trackSelector are created together in preparePlayer and cleared
     * together in releasePlayer.
     */
    private var player: SimpleExoPlayer? = null
    private var mediaSource: MediaSource? = null
    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Default parameters given to each new track selector in preparePlayer. applyTrackOverrides
     * then changes the selector's own copy, not this one.
     */
    private var trackSelectionParameters: DefaultTrackSelector.Parameters? = DefaultTrackSelector.ParametersBuilder().build()
    /**
     * Last group array handled by onTracksChanged, compared by identity. preparePlayer clears it
     * for each new player.
     */
    private var trackGroups: TrackGroupArray? = null
    private var adsLoader: AdsLoader? = null

    /**
     * Video URI of the current book. preparePlayer sets it, and startDownloadIfNeeded reads it
     * when the player buffers.
     */
    private var uri: Uri? = null
    /**
     * The book being shown. displayBook assigns it. preparePlayer returns early while it is still
     * unset.
     */
    lateinit var rBook: RBilingualBook

    /**
     * Extension hint passed both to Util.inferContentType and to the download tracker. A non-empty
     * hint makes ExoPlayer infer the type from the hint alone, not from the URI.
     */
    private var fileExtension: String = "mp4"

    /**
     * Gets the factory from the application object. initData calls it once.
     */
    private fun createDataSourceFactory(): DataSource.Factory {
        return  getApp().buildDataSourceFactory()
    }

    private fun createMediaSource(uri: Uri,extension: String): MediaSource {
        // A URI the download tracker has a request for is played from that request through
        // DownloadHelper, before any type inference.
        val downloadRequest = getApp().getDownloadTracker().getDownloadRequest(uri)
        if (downloadRequest != null) {
            return DownloadHelper.createMediaSource(downloadRequest, dataSourceFactory)
        }
        // With the hint "mp4", inferContentType returns C.TYPE_OTHER for any URI, so a URI that is
        // not downloaded gets a ProgressiveMediaSource. For example, a URI ending in .m3u8 is
        // still built as progressive.
        val type = Util.inferContentType(uri, extension)
        // DASH, SmoothStreaming, HLS and C.TYPE_OTHER (a plain file) each map to one source factory.
        // Any other value (RTSP) throws, and preparePlayer does not catch it.
        return when (type) {
            C.TYPE_DASH -> DashMediaSource.Factory(dataSourceFactory).createMediaSource(
                uri
            )
            C.TYPE_SS -> SsMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
            C.TYPE_HLS -> HlsMediaSource.Factory(dataSourceFactory).createMediaSource(
                uri
            )
            C.TYPE_OTHER -> ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
            else -> throw IllegalStateException("Unsupported type: $type")
        }
    }


    /**
     * preparePlayer reads window -1 as "no saved start". After this call, the next prepare starts
     * at the default position and does not seek. onNewIntent and the behind-live-window error path
     * call it.
     */
    private fun resetPlayerPosition() {
        // Unset window index and unset time
        rBook.getPlayerState().window = -1
        rBook.getPlayerState().position = C.TIME_UNSET
    }

    /**
     * Called when the player reports STATE_BUFFERING. If the tracker has not downloaded the
     * current uri, it starts a download named by the book's English title. Any exception from the
     * tracker is swallowed, so buffering goes on either way.
     */
    private fun startDownloadIfNeeded() {
        if (!getApp().getDownloadTracker().isDownloaded(uri)) {
            Logger.debug("DOWNLOAD", "URI $uri not download yet.")
            try {
                val renderersFactory = getApp().buildRenderersFactory(false)
                getApp().getDownloadTracker().download(
                        supportFragmentManager,
                        rBook.titleEn,
                        uri,
                        fileExtension,
                        renderersFactory
                )
            } catch (e:Exception) {}
        } else {
            Logger.debug("DOWNLOAD", "URI $uri downloaded.")
        }
    }

    /**
     * Called only from onTracksChanged, for a group array not seen before. The builder starts from
     * the selector's current parameters, so settings other than overrides and disabled flags stay
     * as they were.
     */
    private fun applyTrackOverrides(
        trackSelector: DefaultTrackSelector
    ) {
        val builder = trackSelector.parameters.buildUpon()
        val mappedTrackInfo = trackSelector.currentMappedTrackInfo
        if (mappedTrackInfo!=null) {
            // Overrides are cleared and the renderer enabled for every index. Only a text renderer
            // with at least one track group also gets an override for group 0, track 0.
            for(i in 0 until mappedTrackInfo.rendererCount) {
                builder.clearSelectionOverrides(i).setRendererDisabled(i, false)
                if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT
                    && mappedTrackInfo.getTrackGroups(i).length > 0
                ) {
                    val override =
                        DefaultTrackSelector.SelectionOverride(0, 0)
                    builder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), override)
                }
            }
        }
        trackSelector.setParameters(builder)
    }

    /**
     * Registers the page listener and the back button, then builds the pager adapter from the
     * repository's books and returns that same list. The int given as currentPosition goes to the
     * adapter unchanged. onDataUri passes the content type here.
     */
    private fun setupPager(currentPosition: Int, viewPager: ViewPager): ArrayList<RBilingualBook> {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            // Runs for both user swipes and programmatic currentItem changes. A book is reloaded
            // only when the page differs from the stored current position. An index outside
            // bookList leaves the local book null, so nothing is displayed, but the position is
            // still stored.
            override fun onPageSelected(position: Int) {
                Logger.info("PAGESELECTED","onPageSelected position: $position")
                if (position != getCurrentPosition()) {
                    // The save must come before displayBook, because savePlayerState writes into
                    // rBook and displayBook then replaces rBook and releases the player.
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

        // The adapter and the caller's bookList share this one list, so page N and bookList[N] are
        // the same book.
        val rBookList = BookRepository.instance.getBooks()

        viewPager.adapter = RBilingualBookPagerAdapter(
            supportFragmentManager,
            currentPosition,
            rBookList
        )
        viewPager.adapter?.notifyDataSetChanged()
        return rBookList
    }

    // Activity lifecycle

    override fun bindListeners(savedInstanceState: Bundle?) {
        // Every findViewById in this class depends on this layout being set first.
        setContentView(R.layout.story_object_content_with_player_layout)
    }

    override fun initData(savedInstanceState: Bundle?) {

        dataSourceFactory = createDataSourceFactory()

        // The identity check installs the shared manager only when another handler, or none, is
        // the default. It is not set again on each launch.
        if (CookieHandler.getDefault() !== cookieManager) {
            CookieHandler.setDefault(cookieManager)
        }
        // The base reads the data URI and calls onDataUri, which needs dataSourceFactory set.
        super.initData(savedInstanceState)
    }

    /**
     * The player view is set up before the book is read. The book itself is located through
     * intent.data, and any failure along the way shows a toast and finishes the activity.
     */
    override fun onDataUri(uri: Uri) {
        val stereoMode = STEREO_MODE_TOP_BOTTOM

        findViewById<PlayerView>(R.id.player_view).setControllerVisibilityListener(this)
        findViewById<PlayerView>(R.id.player_view).setErrorMessageProvider(PlayerErrorMessageProvider())
        findViewById<PlayerView>(R.id.player_view).requestFocus()

        var stereoType = 0

        // With stereoMode set to STEREO_MODE_TOP_BOTTOM, the chain yields 1, which is then given
        // to the spherical surface view.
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
        // When the player view's surface is not a SphericalGLSurfaceView, the cast throws. The
        // error is only logged, and setup continues without a stereo mode.
        try {
            (findViewById<PlayerView>(R.id.player_view).videoSurfaceView as SphericalGLSurfaceView).setDefaultStereoMode(
                stereoType
            )
        }catch (e:Exception) {
            Logger.debug("PLAYER","SurfaceView can not cast to SphericalSurfaceView")
        }

        // The cached player states are loaded before any book's getPlayerState is read in
        // preparePlayer.
        PlayerStateCache.INSTANCE.load(this)

        val dataUri = intent.data
        if (dataUri != null) {
            setDataUri(dataUri)
            try {
                // The first path segment must be an integer. For example, a path starting "/3/"
                // gives content type 3. A missing or non-numeric segment ends the activity.
                setContentType(dataUri.pathSegments[0].toInt())
            } catch (e:Exception) {
                Utils.quickToastLong(this, R.string.error_data_uri_get_book_type_failed)
                finish()
                return
            }
            if (!BookRepository.instance.hasBooks()) {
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
            // bookList must be assigned before loadBookFromUri, because openBook looks up the
            // position in it.
            bookList = list
            loadBookFromUri(dataUri)
        } else {
            Utils.quickToastLong(this, R.string.default_error_msg)
            finish()
            return
        }
    }

    /**
     * Resolves the URI to a book through the repository. An unknown URI finishes the activity,
     * while a known one is opened in the pager.
     */
    fun loadBookFromUri(rBookDataURI: Uri) {
        val rBook = BookRepository.instance.findBookByUri(rBookDataURI)
        if (rBook != null) {
            openBook(rBook)
        } else {
            Utils.quickToastShort(this, R.string.default_error_msg)
            finish()
        }
    }

    /**
     * Finds the book in bookList by equality. A book that is not in the list only shows a toast
     * and changes nothing.
     */
    fun openBook(rBook: RBilingualBook) {
        val rBookList = bookList
        val position = rBookList.indexOf(rBook)
        if (position >= 0) {
            displayBook(rBook, position)
            // The position is stored before currentItem is set. The onPageSelected that
            // currentItem fires then sees the same position and does not display the book a second
            // time.
            setCurrentPosition(position)
            findViewById<ViewPager>(R.id.contentViewPager).currentItem = position
            // Records this book as the last one opened, by story type and id.
            Settings.StorySettings.markLastOpened()
            Settings.StorySettings.saveLastPosition(rBook.storyType, rBook.id)
        } else Utils.quickToastShort(this, R.string.default_error_msg)
    }

    /**
     * The player lifecycle is split by API level. Above 23 it is built in onStart and released in
     * onStop, and at 23 or below it is built in onResume and released in onPause. With
     * run-in-background on, the player is built here only when none exists. Example: SDK 30 with
     * background off builds here, and onResume then skips because the player exists.
     */
    public override fun onStart() {
        super.onStart()
        val runInBackground = AppSetting.Companion.getInstance().audio.getRUN_IN_BACKGROUND()
        if ((!runInBackground && Util.SDK_INT > 23) || player == null) {
            // preparePlayer releases any existing player first, so calling it again restarts from
            // the book's saved state and does not add a second player.
            preparePlayer()
            findViewById<PlayerView>(R.id.player_view).onResume()
        }
        // The top menu's visibility is read again on each start, so a change made on the settings
        // screen shows on return.
        findViewById<NavigationTop>(R.id.navigationTopMenu).visibility = if (AppSetting.Companion.getInstance().general.getDISPLAY_TOP_MENU()) View.VISIBLE else View.GONE
    }

    /**
     * Counterpart of onStart for SDK 23 and below. It also rebuilds whenever no player exists, for
     * example after onNewIntent released it.
     */
    public override fun onResume() {
        super.onResume()
        val runInBackground = AppSetting.Companion.getInstance().audio.getRUN_IN_BACKGROUND()
        if ((!runInBackground && Util.SDK_INT <= 23) || player == null) {
            preparePlayer()
            findViewById<PlayerView>(R.id.player_view).onResume()
        }
    }

    /**
     * The state is saved before any release, because savePlayerState needs a live player. With
     * run-in-background on, the player keeps running here.
     */
    public override fun onPause() {
        super.onPause()
        savePlayerState()
        if (AppSetting.Companion.getInstance().audio.getRUN_IN_BACKGROUND()) return
        if (Util.SDK_INT <= 23) {
            findViewById<PlayerView>(R.id.player_view).onPause()
            releasePlayer()
        }
    }

    /**
     * Same as onPause, but it releases the player only above SDK 23, which matches where onStart
     * builds it.
     */
    public override fun onStop() {
        super.onStop()
        savePlayerState()
        if (AppSetting.Companion.getInstance().audio.getRUN_IN_BACKGROUND()) return
        if (Util.SDK_INT > 23) {
            findViewById<PlayerView>(R.id.player_view).onPause()
            releasePlayer()
        }
    }

    /**
     * Releases the player without looking at the run-in-background setting, so background playback
     * ends when the activity is destroyed.
     */
    public override fun onDestroy() {
        releasePlayer()
        releaseAdsLoader()
        super.onDestroy()
    }

    /**
     * Drops the current player and clears the current book's saved position, so the next
     * preparePlayer starts the player from the default position.
     */
    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        releasePlayer()
        releaseAdsLoader()
        resetPlayerPosition()
        setIntent(intent)
    }

    public override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // An empty result array, as when the request was interrupted, is ignored. Only the first
        // result is checked.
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

    /**
     * PlaybackPreparer callback: it builds a fresh player and then calls retry on it.
     */
    override fun preparePlayback() {
        preparePlayer()
        player?.retry()
    }

    /**
     * Stores the current window index and content position in the current book's player state.
     * Without a player, nothing is saved.
     */
    private fun savePlayerState() {
        if (player!=null) rBook.updatePlayerState(this, player!!.currentWindowIndex, player!!.contentPosition)
    }

    private fun onPlaybackEnded() {}

    /**
     * Builds a new player for the current book. It picks the URI, checks cleartext, starts a
     * download if needed, replaces the old player, prepares the media source at the saved position
     * and applies the rate and repeat settings. Playback stays paused until the user starts it.
     */
    private fun preparePlayer() {
        if (!::rBook.isInitialized) return // no book opened (the screen is finishing)
        // Clears the last cue text so that a previous book's subtitle does not stay on screen.
        findViewById<TextView>(R.id.exo_text).text = null

        // The book picks its URI from a fixed string argument. A null URI means the book has no
        // video, so the player and subtitle views are hidden and no player is built.
        uri = rBook.getVideoURI("githubusercontent")
        if (uri==null) {
            findViewById<PlayerView>(R.id.player_view).visibility = View.GONE
            findViewById<TextView>(R.id.exo_text).visibility = View.GONE
            return
        }
        findViewById<PlayerView>(R.id.player_view).visibility = View.VISIBLE
        findViewById<TextView>(R.id.exo_text).visibility = View.VISIBLE
        uri?.let { uri ->
            Logger.debug("URI",uri.toString())
            // A cleartext URI that network security rules do not allow stops here with a toast,
            // before any player is built.
            if (!Util.checkCleartextTrafficPermitted(MediaItem.fromUri(uri))) {
                showLongToast(R.string.error_cleartext_not_permitted)
                return
            }

            val trackSelectionFactory = AdaptiveTrackSelection.Factory()
            val renderersFactory = getApp().buildRenderersFactory(false)

            // The download starts before the player is built, as it does in startDownloadIfNeeded.
            // Any failure is ignored.
            if( !getApp().getDownloadTracker().isDownloaded(uri) ){
                try {
                    getApp().getDownloadTracker().download(
                            supportFragmentManager,
                            rBook.titleEn,
                            uri,
                            fileExtension,
                            renderersFactory
                    )
                }catch (e:Exception) {}
            }

            // A player built earlier (at open, then again on start, or on a retry) is let go first.
            releasePlayer()
            trackSelector = DefaultTrackSelector(trackSelectionFactory)
            trackSelector!!.setParameters(trackSelectionParameters!!)
            // Clearing the cached groups makes the next onTracksChanged treat its groups as new, so the
            // override and the unsupported-track checks run again for this player.
            trackGroups = null

            // The player uses the renderers factory built just above and the new track selector.
            // The default load control is kept.
            player = SimpleExoPlayer.Builder(
                    this,
                    renderersFactory
            ).setTrackSelector(trackSelector!!).build() /* default loadControl */

            player!!.addListener(PlayerEventListener())
            // The player is paused from the start, and it is paused again after prepare, so
            // opening a book never starts playback on its own.
            player!!.playWhenReady = false
            player!!.addAnalyticsListener(EventLogger(trackSelector))
            findViewById<PlayerView>(R.id.player_view).player = player
            // This preparer retries the current player without rebuilding it, unlike the
            // activity's own preparePlayback.
            findViewById<PlayerView>(R.id.player_view).setPlaybackPreparer { player!!.retry() }

            // Speed and pitch come from preferences, so a rebuilt player keeps the user's rate.
            setupPlayerRate(player!!)

            mediaSource = createMediaSource(uri, fileExtension)
            // The ads loader is released after the media source is built. Its overlay views
            // are removed only when a loader exists.
            releaseAdsLoader()

            val playerState = rBook.getPlayerState()
            // A window of -1 means no saved position. In that case there is no seek, and true is
            // passed as the second argument of prepare.
            val haveStartPosition = playerState.window != -1
            if (haveStartPosition) {
                // The seek is made before prepare and uses the saved window and position.
                player!!.seekTo(playerState.window, playerState.position)
            }
            lastCueIndex = -1
            // The second argument is resetPosition. Example: a saved window 0 and position 42000
            // seek to 42 s, then prepare(source, false, false) keeps that spot. A window of -1
            // skips the seek, and prepare(source, true, false) starts from the default position.
            player!!.prepare(mediaSource!!, !haveStartPosition, false)
            player!!.playWhenReady = false
            refreshPlayerState()
            // Applies the current auto-replay setting as the new player's repeat mode.
            onAutoReplayChanged(AppSetting.Companion.getInstance().audio.getAUTO_REPLAY())
        }
    }

    private fun pausePlayback() {
        pausePlayer()
    }

    /**
     * This is playWhenReady, so it is true while buffering too, and false once paused, even though
     * the player still exists.
     */
    private fun isPlayerPlaying(): Boolean {
        return player?.playWhenReady == true
    }

    /**
     * Pauses playback, then redraws one page fragment. A non-negative position picks the fragment
     * by index, and a negative one picks it by book. Failures are only logged.
     */
    private fun reloadBookPage(rBook: RBilingualBook, currentPosition:Int) {
        try {
            pausePlayback()
            val adapter = findViewById<ViewPager>(R.id.contentViewPager).adapter as RBilingualBookPagerAdapter
            // The index is preferred because the font buttons pass the position captured when the
            // book was displayed.
            val fragment = if (currentPosition>=0) adapter.getPageFragment(currentPosition) else adapter.getPageFragmentForBook(rBook)
            fragment.refreshContent()
        }catch (e:Exception) {
            Log.v("EXCEPTION","")
        }
    }

    /**
     * Releases the ads loader when one exists, then clears the player view's overlay. With no
     * loader, the overlay is not touched.
     */
    private fun releaseAdsLoader() {
        if (adsLoader != null) {
            adsLoader!!.release()
            adsLoader = null
            findViewById<PlayerView>(R.id.player_view).overlayFrameLayout!!.removeAllViews()
        }
    }

    /**
     * Detaches the cue listener before release, so no cues reach the page afterwards. It then
     * drops the player, source and selector references, so the checks for a null player elsewhere
     * see it as gone. It does nothing to the player when none exists.
     */
    private fun releasePlayer() {
        if (player != null) {
            if (this.cuesListener!=null) player!!.removeTextOutput(this.cuesListener!!)
            player!!.release()
            player = null
            mediaSource = null
            trackSelector = null
        }
        if (adsLoader != null) {
            adsLoader!!.setPlayer(null)
        }
        releaseExtras()
    }
    private fun releaseExtras(){

    }

    private fun showLongToast(resId: Int){
        Utils.quickToastLong(this, resId)
    }

    /**
     * Speed and pitch are stored in tenths. For example, speechRate 15 gives speed 1.5 and pitch
     * 10 gives 1.0. PlaybackParameters rejects values that are not positive, so a stored 0 throws
     * and the player keeps its previous parameters.
     */
    private fun setupPlayerRate(player: Player) {
        try{
            player.setPlaybackParameters(
                    PlaybackParameters(
                            Pref.Settings.INSTANCE.speechRate / 10f,
                            Pref.Settings.INSTANCE.pitch / 10f
                    )
            )
        }catch (e:Exception) {}
    }

    private fun refreshPlayerState() {

    }

    /**
     * Points recyclerView at the content list of the page fragment at the given position. A
     * different adapter type, or a failing fragment lookup, leaves the previous value in place.
     */
    private fun updateRecyclerView(position: Int) {
        try {
            if (findViewById<ViewPager>(R.id.contentViewPager).adapter is RBilingualBookPagerAdapter) {
                val adapter = findViewById<ViewPager>(R.id.contentViewPager).adapter as RBilingualBookPagerAdapter
                recyclerView = adapter.getPageFragment(position).contentList
            }
        } catch (e: Exception) {}
    }

    /**
     * Each cue overwrites the text view, so with several cues the last one is shown. An empty list
     * leaves the text unchanged.
     */
    override fun onCues(cues: List<Cue>) {
        for (cue in cues) {
            Logger.debug("CUES", cue.text.toString())
            val textView = findViewById<TextView>(R.id.exo_text)
            textView.setText(cue.text, TextView.BufferType.SPANNABLE)
        }
    }

    /**
     * Shows each cue in the subtitle view. A cue longer than 20 characters is also matched against
     * the page's paragraphs when the page has more than one. Example: "Yes." is only shown, while
     * a 40-character line goes to detectTextInParagraph, starting from lastCueIndex.
     */
    fun highlightCues(
        cues: List<Cue>,
        rBook: RBilingualBook,
        recyclerView: RecyclerView
    ) {
        Logger.info("TEXTOUTPUT","cues ${cues.size} rBook: ${rBook.titleEn}")
        for (cue in cues) {
            val textView = findViewById<TextView>(R.id.exo_text)
            textView.setText(cue.text, TextView.BufferType.SPANNABLE)
            if (cue.text!=null) {
                if (cue.text!!.length>20) {
                    val adapter = recyclerView.adapter
                    if (adapter!=null) {
                        // The cast assumes the page list uses ParagraphAdapter. Any other adapter
                        // throws here, and nothing in this method catches it.
                        val allParagraphItems = (adapter as ParagraphAdapter).getParagraphs()
                        Logger.info("TEXTOUTPUT","allParagraphItems size ${allParagraphItems.size} first item ${allParagraphItems.firstOrNull()?.en}")
                        if (allParagraphItems.size>1) {
                            // text is the subtitle
                            val newCueIndex = rBook.detectTextInParagraph(recyclerView, allParagraphItems, cue.text.toString(), lastCueIndex)
                            if (newCueIndex != -1) {
                                lastCueIndex = newCueIndex
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Player callbacks tie the player to the page: ready attaches the cue listener, buffering
     * checks the download, track changes apply overrides, and errors may rebuild the player.
     */
    private inner class PlayerEventListener : Player.EventListener {

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playbackState == Player.STATE_READY) {
                // The content list is looked up again on each ready state, so the cue listener
                // uses the list of the page shown now.
                updateRecyclerView(findViewById<ViewPager>(R.id.contentViewPager).currentItem)
                if (player!=null) {
                    // A new listener is created each time STATE_READY is reported (after each seek or
                    // rebuffer), so the one added before is taken off first.
                    if (cuesListener != null) player!!.removeTextOutput(cuesListener!!)
                    // The lambda reads recyclerView and rBook when a cue arrives, not when the
                    // lambda is created. After a page change it acts on the new book.
                    cuesListener = TextOutput { cues ->
                        val view = recyclerView
                        if (view != null) highlightCues(cues, rBook, view)
                    }
                    player!!.addTextOutput(cuesListener!!)
                }
            }
            // Each buffering state calls startDownloadIfNeeded, which returns after one check once
            // the tracker reports the URI as downloaded.
            if (playbackState == Player.STATE_BUFFERING) startDownloadIfNeeded()
            if (playbackState == Player.STATE_ENDED) onPlaybackEnded()
            refreshPlayerState()
        }

        /**
         * Warnings and overrides run once per new group array, not on every track selection
         * change.
         */
        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
            refreshPlayerState()
            // The identity check skips an event that repeats the array already handled, including
            // the one that follows applyTrackOverrides changing the parameters.
            if (trackGroups !== this@ExoPlayerActivity.trackGroups) {
                val mappedTrackInfo = trackSelector!!.currentMappedTrackInfo
                if (mappedTrackInfo != null) {
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showLongToast(R.string.error_unsupported_video)
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showLongToast(R.string.error_unsupported_audio)
                    }
                    applyTrackOverrides(trackSelector!!)
                }
                this@ExoPlayerActivity.trackGroups = trackGroups
            }
        }

        /**
         * Whenever the player starts loading, speech from the base class is stopped. Errors from
         * stopping are ignored.
         */
        override fun onLoadingChanged(isLoading: Boolean) {
            if (isLoading) {
                try {
                    stopSpeech()
                }catch (e:Exception) {}
            }
        }

        /**
         * Falling behind a live window is handled by starting again from the default position on a
         * new player. Other errors leave the player as it is, and PlayerView shows the message
         * from PlayerErrorMessageProvider.
         */
        override fun onPlayerError(e: ExoPlaybackException) {
            if (isBehindLiveWindow(e)) {
                resetPlayerPosition()
                preparePlayer()
            } else {
                refreshPlayerState()
                onPlaybackEnded()
            }
        }

    }

    /**
     * Makes a book current. rBook is set first, because preparePlayer reads the book's URI and
     * saved state. Any speech is stopped and the old player is released before the new one is
     * built. The controls and page are refreshed last.
     */
    private fun displayBook(rBook: RBilingualBook, currentPosition:Int) {
        this.rBook = rBook

        setPlaying(false)
        stopSpeech()

        rBook.resetViSelecting()
        releasePlayer()

        preparePlayer()
        setupControls(rBook, currentPosition)
        reloadBookPage(rBook, currentPosition)
    }

    /**
     * Rebinds every toolbar button for the given book. Each call replaces the listeners, and the
     * lambdas capture this rBook and currentPosition, so they act on the book that was displayed.
     */
    private fun setupControls(rBook: RBilingualBook, currentPosition:Int) {

        // ---------- FAVOURITES ----------
        val resId = if (FavoriteLists.containsBook(rBook)) R.drawable.ic_bookmark_red else R.drawable.ic_bookmark_white
        // The bookmark icon shows whether the book is in the favourites list when it is displayed.
        val bookmarkDrawable = ContextCompat.getDrawable(this, resId)
        findViewById<ImageButton>(R.id.btnBookmark).setImageDrawable(bookmarkDrawable)


        // ---------- TEXT SIZE ----------
        findViewById<ImageButton>(R.id.btnDecreaseFontSize)
            .setOnClickListener {
                Pref.Settings.INSTANCE.decreaseFontSize()
                reloadBookPage(rBook, currentPosition)
            }
        findViewById<ImageButton>(R.id.btnIncreaseFontSize)
            .setOnClickListener {
                Pref.Settings.INSTANCE.increaseFontSize()
                reloadBookPage(rBook, currentPosition)
            }
        findViewById<ImageButton>(R.id.btnBookmark)
            .setOnClickListener {
                // Toggles membership in favourites and swaps the icon to match the new state.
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
            // Stops speech and pauses the player before the dialog opens. On dismiss, saved
            // settings are applied to both the TTS engine and the live player, in tenths as in
            // setupPlayerRate. Any exception drops the whole action.
            try{
                stopSpeech()
                val dialog = SpeechSettingsDialog(this)
                pausePlayer()
                dialog.show()
                dialog.setOnDismissListener {
                    if (dialog.isSaved()) {
                        // reset tts to new settings
                        val tts = TtsHelper.getTts(this)
                        if (tts!=null) {
                            tts.setPitch(Pref.Settings.INSTANCE.pitch / 10f)
                            tts.setSpeechRate(Pref.Settings.INSTANCE.speechRate / 10f)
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
        if (BuildConfig.FLAVOR != "pro" && !isAdFree() && Pref.Settings.INSTANCE.isShowAds()) {
            // The reward button is shown only when the flavor is not "pro", the app is not
            // ad-free, ads are on and reward ads are enabled. Otherwise it is hidden.
            if (AppSetting.Companion.getInstance().ads.getUSE_REWARD_ADS()) {
                findViewById<ImageButton>(R.id.btnRewardOffer).visibility = View.VISIBLE
                findViewById<ImageButton>(R.id.btnRewardOffer).setOnClickListener {
                    val title = this@ExoPlayerActivity.resources.getString(R.string.open_reward_title)
                    // The flavor and ads check is repeated at click time. If ads were turned off
                    // in the meantime, the dialog shows the waiting message and has no confirm
                    // button.
                    val message = if (BuildConfig.FLAVOR != "pro" && Pref.Settings.INSTANCE.isShowAds()) {
                        this@ExoPlayerActivity.resources.getString(R.string.open_reward_msg)
                    } else {
                        this@ExoPlayerActivity.resources.getString(R.string.open_reward_msg_waiting)
                    }
                    val btnConfirmText = if (BuildConfig.FLAVOR != "pro" && Pref.Settings.INSTANCE.isShowAds()) {
                        this@ExoPlayerActivity.resources.getString(R.string.button_reward)
                    } else {
                        null
                    }
                    val btnConfirm = if (BuildConfig.FLAVOR != "pro" && Pref.Settings.INSTANCE.isShowAds()) MyDialogButton(
                        btnConfirmText!!
                    ) {
                        grantReward()
                        rewardDialog?.dismiss()
                    } else {
                        null
                    }
                    // The remove-ads button goes to goToNextPage, the same action as the
                    // full-screen button below.
                    val btnRemoveAds = MyDialogButton(
                        this@ExoPlayerActivity.resources.getString(
                            R.string.button_remove_ads
                        )
                    ) {
                        goToNextPage()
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
        if (isAdFree()) {
            // When the app is ad-free the button is hidden. Otherwise it is shown and calls
            // goToNextPage.
            findViewById<ImageButton>(R.id.btnFullScreen).visibility = View.GONE
        } else {
            findViewById<ImageButton>(R.id.btnFullScreen).visibility = View.VISIBLE
            findViewById<ImageButton>(R.id.btnFullScreen).setOnClickListener { goToNextPage() }
        }

        // ---------- PANEL CONTROL ----------
        findViewById<ImageButton>(R.id.btnHidePlayPanel).setOnClickListener { stopSpeech() }
        // Reads the whole book aloud. It needs the TTS engine and its readiness, and stops any
        // speech in progress first. Vietnamese text is read when the book is in Vietnamese
        // selection, and English with the UK locale otherwise. HTML books are formatted first.
        // Each paragraph has its own try, so one failing paragraph does not stop the rest.
        findViewById<ImageButton>(R.id.btnPlayPanel).setOnClickListener {
            val tts = TtsHelper.getTts(this)
            if (tts!=null) {
                // An engine that exists but is not ready only gets a toast, and nothing is spoken.
                if (!TtsHelper.isReady()) {
                    Utils.quickToastShort(this, R.string.toast_tts_init)
                    return@setOnClickListener
                }
                if (tts.isSpeaking) tts.stop()
                (findViewById<ImageButton>(R.id.btnHidePlayPanel)).visibility = View.VISIBLE
                if (rBook.isViSelecting()) {
                    if (tts.isSpeaking) tts.stop()
                    for (paragraph in rBook.getContent()) {
                        try {
                            if (rBook.isHtml) TtsHelper.speak(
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
                    for (paragraph in rBook.getContent()) {
                        try {
                            if (rBook.isHtml) TtsHelper.speak(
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
            // Opens the settings screen for a result with request code 10001.
            startActivityForResult(Intent(this, SettingsActivity::class.java), 10001)
        }

    }

    /**
     * For a non-negative position, it returns the adapter's page fragment. A negative position, or
     * a failed lookup, falls back to the base implementation.
     */
    override fun createFragment(position: Int): Fragment? {
        if (position>=0) {
            try {
                val adapter = findViewById<ViewPager>(R.id.contentViewPager).adapter as RBilingualBookPagerAdapter
                return adapter.getPageFragment(position)
            } catch (e:Exception) {
                Log.v("EXCEPTION", "getMyFragment: ${e.stackTrace}")
            }
        }
        return super.createFragment(position)
    }

    override fun onAutoReplayChanged(autoReplay: Boolean) {
        if (player != null) {
            // The flag is passed as REPEAT_MODE_ONE when true and REPEAT_MODE_OFF when false. Without a
            // player the call does nothing.
            player!!.repeatMode = if (autoReplay) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
        }
    }

    override fun showFooter() {
        findViewById<LinearLayout>(R.id.viewFooterContainer).visibility = View.VISIBLE
    }

    /**
     * Pauses whatever player is attached to the player view. A missing view or player does
     * nothing, and exceptions are ignored.
     */
    override fun pausePlayer() {
        try {
            val playerView = findViewById<PlayerView>(R.id.player_view)
            if (playerView != null && playerView.player != null) {
                playerView.player!!.playWhenReady = false
            }
        } catch (e: Exception) {}
    }

    override fun hideFooter() {
        findViewById<LinearLayout>(R.id.viewFooterContainer).visibility = View.GONE
    }

    override fun onVisibilityChange(visibility: Int) {

    }

    /**
     * With run-in-background on and the player set to play, the user is asked before leaving.
     * Confirm leaves, and cancel stays on the screen. If the dialog cannot be built, the normal
     * back action runs.
     */
    override fun onBackPressed() {
        if (AppSetting.Companion.getInstance().audio.getRUN_IN_BACKGROUND() && isPlayerPlaying()) {
            try {
                val title = getString(R.string.dialog_ask_run_in_background_title)
                val message = getString(R.string.dialog_ask_run_in_background_msg)
                val btnConfirm = MyDialogButton(
                    getString(R.string.button_ask_run_in_background_confirm)
                ) {
                    backgroundPlayDialog?.dismiss()
                    // The dialog is dismissed before leaving, so it is not left attached to a
                    // finishing activity.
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
