/*
 * Shows a pager of bilingual books of one contentType, opens the book named by an incoming URI,
 * and reads a book aloud with text-to-speech. onDataUri fills the pager from BookDatabase and
 * keeps the same list in bookList, so pager positions and list indexes match. Every book change
 * goes through showBook, which stops speech and rebinds all controls to the new book. The play
 * button queues the book paragraph by paragraph in one language, ending with the id END_OF_BOOK.
 * TtsProgressListener watches for that id to either click play again (auto replay) or stop speech.
 */
package com.lanmeto.app.truyensongngu.activity

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import adapter.BilingualBookPagerAdapter
import callback.TtsInitCallback
import com.lanmeto.app.model.AppSetting
import com.lanmeto.app.model.MyDialogButton
import com.lanmeto.app.truyensongngu.BuildConfig
import com.lanmeto.app.truyensongngu.R
import com.lanmeto.app.truyensongngu.model.BilingualBook
import com.lanmeto.libs.smalllib.component.NavigationTop
import com.lanmeto.libs.smalllib.data.Pref
import com.lanmeto.libs.smalllib.utils.Utils
import app.books.db.BookDatabase
import dialogs.SpeechSettingsDialog
import dialogs.ThreeButtonDialog
import app.share.Logger
import app.share.TtsHelper
import app.config.BookRepository
import app.config.FavoriteLists
import app.config.Settings
import java.util.Locale
import java.util.Random

class StoryActivity : BaseSpeechActivity() {

    /**
     * Reacts to the end of the queued book. clickBtnAction is the play button that started speech,
     * so clicking it again re-runs that button's current listener and queues the whole book again.
     * Callbacks may arrive off the main thread, which is why UI work is posted with runOnUiThread.
     */
    class TtsProgressListener(private val activity: StoryActivity, private val clickBtnAction: View) :
        UtteranceProgressListener() {

        override fun onDone(utteranceId: String?) {
            Logger.debug("TTS", "onDone $utteranceId")
            // Only the last paragraph carries END_OF_BOOK. Paragraphs with random ids just log.
            if (AppSetting.Companion.getInstance().audio.getAUTO_REPLAY() && utteranceId == "END_OF_BOOK") {
                Logger.debug("TTS", "onDone: check repeat mode")
                activity.runOnUiThread { performClickOn(clickBtnAction) }
            } else if (utteranceId == "END_OF_BOOK") {
                // The book has been read to its end, so the stop button goes away.
                activity.runOnUiThread { activity.stopSpeech() }
            }
        }

        override fun onError(utteranceId: String?) {
            Logger.debug("TTS", "onError $utteranceId")
        }

        override fun onStart(utteranceId: String?) {
            Logger.debug("TTS", "onStart $utteranceId")
        }

        private fun performClickOn(view: View) {
            view.performClick()
        }
    }

    /**
     * Assigned in onDataUri before setupPager and loadBookFromUri, which both read it.
     */
    lateinit var db: BookDatabase
    /**
     * Same list given to the pager adapter, so bookList[i] is the book on page i.
     */
    private lateinit var bookList: ArrayList<BilingualBook>
    /**
     * Kept so onRewardClick can dismiss the dialog it opened.
     */
    private var rewardDialog: ThreeButtonDialog? = null
    /**
     * Kept so the confirm button can dismiss the dialog before leaving.
     */
    private var backDialog: ThreeButtonDialog? = null

    override fun initViews(savedInstanceState: Bundle?) {}

    /**
     * db must be set first. The pager is built from it, and the URI's book is then looked up and
     * shown.
     */
    override fun onDataUri(bookDataURI: Uri) {
        db = BookDatabase.Companion.getInstanceFor(this@StoryActivity)

        val items = setupPager(contentType, findViewById(R.id.contentViewPager))

        // With no books, the activity closes with a toast and bookList stays unassigned.
        if (items.isNullOrEmpty()) {
            Utils.quickToastLong(this, R.string.default_error_msg)
            finish()
            return
        }

        // Keep the loaded books
        bookList = items

        // Load content
        loadBookFromUri(bookDataURI)
    }

    /**
     * Sets the layout that every later findViewById in this class depends on. A missing footer
     * view throws, and that is ignored.
     */
    override fun bindListeners(savedInstanceState: Bundle?) {
        setContentView(R.layout.story_object_content_with_player_layout)
        try {
            findViewById<LinearLayout>(R.id.viewFooterContainer).visibility = View.GONE
        } catch (ignored: Exception) {
        }
    }

    /**
     * When background playback is enabled and the stop button shows, leaving asks for confirmation
     * first. Any failure building the dialog falls through to a normal back.
     */
    override fun onBackPressed() {
        if (AppSetting.Companion.getInstance().audio.getRUN_IN_BACKGROUND() && findViewById<ImageButton>(R.id.btnHidePlayPanel).visibility == View.VISIBLE) {
            try {
                // Alert dialog
                val title = getString(R.string.dialog_ask_run_in_background_title)
                val msg = getString(R.string.dialog_ask_run_in_background_msg)

                val btn1 = getString(R.string.button_ask_run_in_background_confirm)
                val clickEvent1 = View.OnClickListener {

                    backDialog?.dismiss()
                    // Calls the superclass directly, so the confirmation dialog is not shown
                    // again.
                    super.onBackPressed()
                }
                val actionBtn1 = MyDialogButton(btn1, clickEvent1)

                val btn2 = getString(R.string.button_ask_run_in_background_cancel)
                // A null listener: this button does not leave the screen.
                val actionBtn2 = MyDialogButton(btn2, null)

                backDialog = ThreeButtonDialog(this, title, msg, actionBtn1, null, actionBtn2)

                backDialog?.show()
                return
            } catch (ignored: Exception) {
            }
        }
        super.onBackPressed()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent)
    }

    override fun onStart() {
        super.onStart()
        TtsHelper.getTts(this@StoryActivity)
        // Apply setting
        val navigationTopMenu = findViewById<NavigationTop>(R.id.navigationTopMenu)
        // Reapplied on every start, so a change made in SettingsActivity shows on return.
        navigationTopMenu.visibility = if (AppSetting.Companion.getInstance().general.getDISPLAY_TOP_MENU()) View.VISIBLE else View.GONE
    }

    override fun onStop() {
        super.onStop()
        // With background playback on, the engine is kept alive after the screen is left.
        if (!AppSetting.Companion.getInstance().audio.getRUN_IN_BACKGROUND()) {
            TtsHelper.shutdown()
        }
    }

    /**
     * A URI that resolves to no book is silently ignored.
     */
    fun loadBookFromUri(bookDataURI: Uri) {
        val book = BookRepository.instance.getBilingualBook(db, bookDataURI)
        if (book != null) {
            selectBook(book)
        }
    }

    fun selectBook(book: BilingualBook) {
        // indexOf uses BilingualBook equality, so the loaded book must equal one in bookList.
        // Otherwise the result is -1 and only a toast is shown. The controls take bookList's copy,
        // the one the page shows and whose language tab it sets.
        val position = bookList.indexOf(book)
        if (position >= 0) {
            showBook(bookList[position], position)

            // Set before setCurrentItem, so onPageSelected sees an equal position and does not run
            // showBook a second time.
            currentPosition = position
            findViewById<ViewPager>(R.id.contentViewPager).setCurrentItem(position)

            // Remember the last opened book
            Settings.StorySettings.markLastOpened()
            // Saves the loaded book's own storyType and id, not those of the bookList copy.
            Settings.StorySettings.saveLastPosition(book.storyType, book.id)
        } else {
            Utils.quickToastShort(this, R.string.default_error_msg)
        }
    }

    /**
     * The listener is attached before the adapter. Swipes only show a book when the page differs
     * from currentPosition.
     */
    private fun setupPager(contentType: Int, contentViewPager: ViewPager): ArrayList<BilingualBook> {
        // Show the selected book when the page changes
        contentViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Skips positions already handled by selectBook, so current speech is not stopped
                // twice.
                if (position != currentPosition) {
                    var book: BilingualBook? = null
                    try {
                        // An out-of-range position or an unassigned bookList throws here; it is
                        // caught and leaves book null.
                        book = bookList[position]
                    } catch (ignored: Exception) { }


                    if (book != null) {
                        showBook(book, position)
                    }
                }
                currentPosition = position
            }
        })

        // Routed through onBackPressed so the background-playback confirmation also applies to
        // this button.
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { view -> onBackButtonClick(this@StoryActivity, view) }

        // Load data
        val items = db.getBooksByType(contentType)

        val mPagerAdapter = BilingualBookPagerAdapter(supportFragmentManager, contentType, items)
        contentViewPager.adapter = mPagerAdapter

        contentViewPager.adapter?.notifyDataSetChanged()

        return items
    }

    /**
     * For positions of zero or more, the fragment comes from the pager adapter. A missing adapter,
     * a wrong adapter type or a lookup error is logged, and the superclass result is used instead.
     */
    override fun createFragment(position: Int): Fragment {
        if (position >= 0) {
            try {
                val adapter = findViewById<ViewPager>(R.id.contentViewPager).adapter as BilingualBookPagerAdapter?
                return adapter!!.getPageFragment(contentType, position)
            } catch (e: Exception) {
                Log.v("EXCEPTION", "getMyFragment: " + e.stackTrace)
            }

        }

        return super.createFragment(position)
    }

    /**
     * Speech is stopped before the new book's controls are bound. That way nothing from the
     * previous book keeps playing under the new controls.
     */
    private fun showBook(book: BilingualBook, position: Int) {
        // 1. Set play state
        setPlaying(false)

        // 2. Stop old sound
        stopSpeech()

        // 3. Reset viSelecting to false on new chapter
        book.resetViSelecting()

        // 4. Bind top menu
        bindControls(book, position)

        // 5. Refresh fragment
        refreshFragment(book, position)
    }

    /**
     * Every listener captures this book and position. Rebinding on each showBook replaces them, so
     * clicks always act on the last book shown.
     */
    private fun bindControls(book: BilingualBook, position: Int) {
        // 1. menuFavorite
        val resId = if (FavoriteLists.containsBook(book)) R.drawable.ic_bookmark_red else R.drawable.ic_bookmark_white
        val bmNew = ContextCompat.getDrawable(this, resId)
        findViewById<ImageButton>(R.id.btnBookmark).setImageDrawable(bmNew)

        // 2. Bind top menu's controls
        findViewById<ImageButton>(R.id.btnDecreaseFontSize).setOnClickListener { view -> onDecreaseFontClick(this, book, position, view) }
        findViewById<ImageButton>(R.id.btnIncreaseFontSize).setOnClickListener { view -> onIncreaseFontClick(this, book, position, view) }
        findViewById<ImageButton>(R.id.btnBookmark).setOnClickListener { view -> onBookmarkClick(book, this, view) }
        findViewById<ImageButton>(R.id.btnSpeechSettings).setOnClickListener { view -> onVoiceSettingsClick(this, view) }

        // 3. Initialization btnReward
        if ((BuildConfig.FLAVOR != "pro") && !isAdFree() && Pref.Settings.INSTANCE.isShowAds && AppSetting.Companion.getInstance().ads.getUSE_REWARD_ADS()) {
            findViewById<ImageButton>(R.id.btnRewardOffer).visibility = View.VISIBLE
            findViewById<ImageButton>(R.id.btnRewardOffer).setOnClickListener { view -> showRewardDialog(this, view) }
        } else {
            findViewById<ImageButton>(R.id.btnRewardOffer).visibility = View.GONE
        }

        if (isAdFree()) {
            findViewById<ImageButton>(R.id.btnFullScreen).visibility = View.GONE
        } else {
            findViewById<ImageButton>(R.id.btnFullScreen).visibility = View.VISIBLE
            // This button's click calls goToNextPage.
            findViewById<ImageButton>(R.id.btnFullScreen).setOnClickListener { view -> onNextPageClick(this, view) }
        }

        // 4. Initialization btnStopSpeech
        findViewById<ImageButton>(R.id.btnHidePlayPanel).setOnClickListener { view -> onStopSpeechClick(this, view) }

        // 5. Initialization btnSpeak
        findViewById<ImageButton>(R.id.btnPlayPanel).setOnClickListener { view -> onSpeakClick(this, book, view) }

        // 6. Initialization btnSettings
        findViewById<ImageButton>(R.id.btnSettings).setOnClickListener { view -> onSettingsClick(this, view) }
    }

    /**
     * A non-negative position finds the page by storyType and position. A negative one finds it by
     * book. Any failure, including a missing adapter, is only logged, so the page is then left as
     * it was.
     */
    private fun refreshFragment(book: BilingualBook, position: Int) {
        try {
            val adapter = findViewById<ViewPager>(R.id.contentViewPager).adapter as BilingualBookPagerAdapter

            val page = if (position >= 0) {
                adapter.getPageFragment(book.storyType, position)
            }
            else {
                adapter.getPageFragmentForBook(book)
            }
            page.refreshContent()
        } catch (ex: Exception) {
            Log.v("EXCEPTION", "")
        }

    }

    /**
     * Click handlers take the activity as a parameter instead of reaching it through this.
     */
    companion object {
        /**
         * Local method to listen menu or button event
         */
        private fun onNextPageClick(activity: StoryActivity, view: View) {
            activity.goToNextPage()
        }

        private fun onStopSpeechClick(activity: StoryActivity, view: View) {
            activity.stopSpeech()
        }

        /**
         * Speech starts only inside the init callback, and only on SUCCESS; other statuses do
         * nothing. The stop button is shown before anything is queued.
         */
        private fun onSpeakClick(activity: StoryActivity, book: BilingualBook, view: View) {
            TtsHelper.initialize(activity, object : TtsInitCallback {
                override fun onInit(tts: TextToSpeech, status: Int) {
                    // Initialization Succeed
                    if (status == TextToSpeech.SUCCESS) {
                        if (tts.isSpeaking) {
                            tts.stop()
                        }

                        // Show stop button
                        activity.findViewById<ImageButton>(R.id.btnHidePlayPanel).visibility = View.VISIBLE

                        // After the last paragraph, replay if auto replay is on
                        tts.setOnUtteranceProgressListener(TtsProgressListener(activity, view))


                        // Add text to play
                        if (book.isViSelecting) {
                            // Vi
                            if (tts.isSpeaking) {
                                tts.stop()
                            }
                            val len = book.getContent().size
                            for (i in 0 until len) {
                                val item = book.getContent()[i]
                                // Every paragraph but the last gets a random id between -9999998
                                // and 9999998; the last gets END_OF_BOOK. For three paragraphs
                                // that is random, random, END_OF_BOOK. With empty content nothing
                                // is queued and END_OF_BOOK never arrives.
                                var utteranceId = if (i < len - 1) "" + Random().nextInt() % 9999999 else "END_OF_BOOK"
                                try {
                                    // Each paragraph's failure is swallowed, so the remaining
                                    // paragraphs are still queued.
                                    TtsHelper.speak(tts, Locale("vi", "VN"), item.vi.text, 750L, utteranceId)
                                } catch (ignored: Exception) {
                                }

                            }
                        } else {
                            // En
                            if (tts.isSpeaking) {
                                tts.stop()
                            }
                            val len = book.getContent().size
                            for (i in 0 until len) {
                                val item = book.getContent()[i]
                                // Same id scheme as the Vietnamese branch, so replay and stop also
                                // work for English.
                                var utteranceId = if (i < len - 1) "" + Random().nextInt() % 9999999 else "END_OF_BOOK"
                                try {
                                    // English paragraphs are spoken with the UK locale.
                                    TtsHelper.speak(tts, Locale.UK, item.en.text, 750L, utteranceId)
                                } catch (ignored: Exception) {
                                }

                            }
                        }
                    }
                }
            })
        }

        private fun onSettingsClick(activity: StoryActivity, view: View) {
            val intent = Intent(activity, SettingsActivity::class.java)
            activity.startActivityForResult(intent, 10001)
        }

        /**
         * Local method to listen top menu event
         */
        private fun onDecreaseFontClick(activity: StoryActivity, book: BilingualBook, position: Int, view: View) {
            // Changes the stored font size, then redraws the current page so it takes effect at
            // once.
            Pref.Settings.INSTANCE.decreaseFontSize()
            activity.refreshFragment(book, position)
        }

        private fun onIncreaseFontClick(activity: StoryActivity, book: BilingualBook, position: Int, view: View) {
            Pref.Settings.INSTANCE.increaseFontSize()
            activity.refreshFragment(book, position)
        }

        /**
         * Toggles favorite membership and swaps the icon on the clicked view. This is only bound
         * to btnBookmark, which is an ImageButton.
         */
        private fun onBookmarkClick(book: BilingualBook, activity: StoryActivity, view: View) {
            val resId: Int
            // 1. Add or remove favorite
            if (FavoriteLists.containsBook(book)) {
                FavoriteLists.removeBook(book)
                resId = R.drawable.ic_bookmark_white
            } else {
                FavoriteLists.addBook(book)
                resId = R.drawable.ic_bookmark_red
            }

            // 2. Bind new icon
            val bmNew = ContextCompat.getDrawable(activity, resId)
            val imageButton = view as ImageButton
            imageButton.setImageDrawable(bmNew)
        }


        /**
         * Speech is stopped before the dialog opens. New settings are applied to the engine only
         * when the dialog is dismissed.
         */
        private fun onVoiceSettingsClick(activity: StoryActivity, view: View) {
            try {
                // Stop current speech
                activity.stopSpeech()

                // Show dialog
                val dialog = SpeechSettingsDialog(activity)
                dialog.show()
                dialog.setOnDismissListener { di -> onVoiceSettingsDismiss(dialog, activity, di) }
            } catch (ignored: Exception) {
            }
        }

        /**
         * Only a saved dialog changes the engine. Stored values are in tenths, so a pitch of 12
         * becomes 1.2f and a rate of 15 becomes 1.5f.
         */
        private fun onVoiceSettingsDismiss(dialog: SpeechSettingsDialog, activity: StoryActivity, dialogInterface: DialogInterface) {
            if (dialog.isSaved) {
                // Update current SpeechSynthesis
                val tts = TtsHelper.getTts(activity)
                if (tts != null) {
                    val setting = Pref.Settings.INSTANCE
                    tts.setPitch((setting.pitch / 10f))
                    tts.setSpeechRate((setting.speechRate / 10f))
                }
            }
        }


        /**
         * When ads can show, the first button grants a reward. Otherwise the waiting message shows
         * and that button is absent. The remove-ads button calls goToNextPage, and the close
         * button has no listener.
         */
        private fun showRewardDialog(activity: StoryActivity, view: View) {
            // Alert dialog
            val title = activity.resources.getString(R.string.open_reward_title)
            val message: String
            val actionBtn1: MyDialogButton?
            if ((BuildConfig.FLAVOR != "pro") && Pref.Settings.INSTANCE.isShowAds) {
                message = activity.resources.getString(R.string.open_reward_msg)
                val btn1 = activity.resources.getString(R.string.button_reward)
                val clickEvent1 = View.OnClickListener { view1 -> onRewardClick(activity, view1) }
                actionBtn1 = MyDialogButton(btn1, clickEvent1)
            } else {
                message = activity.resources.getString(R.string.open_reward_msg_waiting)
                actionBtn1 = null
            }

            val btn2 = activity.resources.getString(R.string.button_remove_ads)
            val clickEvent2 = View.OnClickListener { view1 -> onRemoveAdsClick(activity, view1) }
            val actionBtn2 = MyDialogButton(btn2, clickEvent2)

            val actionBtn3 = MyDialogButton(activity.resources.getString(R.string.button_close), null)

            activity.rewardDialog = ThreeButtonDialog(activity, title, message, actionBtn1, actionBtn2, actionBtn3)

            activity.rewardDialog!!.show()
        }

        private fun onRewardClick(activity: StoryActivity, view: View) {
            // The reward is granted before the dialog stored on the activity is dismissed.
            activity.grantReward()
            activity.rewardDialog?.dismiss()
        }

        private fun onRemoveAdsClick(activity: StoryActivity, view: View) {
            activity.goToNextPage()
        }

        private fun onBackButtonClick(activity: StoryActivity, view: View) {
            activity.onBackPressed()
        }
    }
}
