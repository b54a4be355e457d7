/*
 * Base activity that sets up the window and decides whether ads are loaded or shown. onCreate
 * first applies window flags and hides the system bars, then starts ads; each ad path stops early
 * for the "pro" flavor, after the remove-ads purchase, or when AdPolicy blocks ads. Requests for
 * full-screen ads go through loadOrShowFullAd, whose result tells whether AdManager now owns the
 * callback. On devices before Android R, onAttachedToWindow stores a status bar height once and
 * uses it as the top margin of a tagged view.
 */
package base

import com.lanmeto.app.truyensongngu.listener.AdCallback
import adhandler.AdsHandler
import app.settings.AdPolicy
import app.ads.AdManager
import android.content.Context
import android.os.Bundle
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.lanmeto.app.model.AppSetting
import com.lanmeto.app.truyensongngu.BuildConfig
import com.lanmeto.app.truyensongngu.R
import com.lanmeto.app.truyensongngu.TSNApplication
import com.lanmeto.libs.smalllib.data.Pref
import com.google.android.gms.ads.MobileAds
import app.share.Logger
import app.share.ShareUtils
import app.share.TtsHelper
import billing.Billing

open class BaseActivity : AppCompatActivity(), AdsHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window is set up before initAds runs, and onExtraSetup is passed as the lambda, so
        // it only runs where setupWindowFlags calls it.
        setupWindowFlags { onExtraSetup() }
        initAds()
    }

    override fun onResume() {
        super.onResume()
        // The application's current activity (the data download posts its progress through it)
        TSNApplication.instance?.setCurrentActivity(this)
    }

    /**
     * Hook for subclasses; setupWindowFlags calls it only on API 21 and lower, so code placed here
     * does not run on newer devices.
     */
    open fun onExtraSetup() {

    }

    /** Starts the shared speech engine early, so the first Speak does not wait for it. */
    fun setupTts() {
        TtsHelper.getTts(this)
    }

    /** Shows a rewarded ad; when the user earns the reward, ads stay off for a while. */
    fun grantReward() {
        // The reward callback adds REWARD_ADS_FREE_HOURS, which is 6, through increaseOpenAdsTime.
        AdManager.showRewardedAd(this) { Pref.Settings.INSTANCE.increaseOpenAdsTime(REWARD_ADS_FREE_HOURS) }
    }

    /** Starts the purchase that removes ads. */
    fun goToNextPage() {
        Billing.launchPurchase(this, Billing.REMOVE_ADS)
    }

    /** Shows or hides the stop button of the reading panel. */
    fun setPlaying(isPlaying: Boolean) {
        findViewById<View>(R.id.btnHidePlayPanel)?.visibility = if (isPlaying) View.VISIBLE else View.GONE
    }

    open fun getStatusBarHeight(context: Context): Int {
        // getIdentifier returns 0 when the platform has no such dimen, and the method then returns
        // 0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }

    protected open fun initAds() {
        // Ads Init
        if (BuildConfig.FLAVOR == "pro") return
        if (isAdFree()) return

        if (!AdPolicy.isBlocked()) {
            try {
                // For users under 13, the request configuration from ShareUtils is set on
                // MobileAds before any load. An exception here is caught and ignored, so ad setup
                // still goes on.
                if (Pref.User.INSTANCE.age < 13) {
                    MobileAds.setRequestConfiguration(ShareUtils.buildRequestConfiguration())
                }
            } catch (e: Exception) {}
        }

        if (!AdPolicy.isBlocked()) {
            AdManager.apply {
                loadAd(this@BaseActivity)
                // The load is started first and then released at once when AdPolicy does not allow
                // loading.
                if (!AdPolicy.isLoadAllowed()) release()
            }
        }

        loadAd()
        checkAdsState()
    }

    open fun loadAd() {
        if (BuildConfig.FLAVOR == "pro") return
        // Checked on every call, since subclasses may call loadAd again after the purchase state
        // or the policy changes.
        if (isAdFree() || AdPolicy.isBlocked()) return

        AdManager.loadAd(this)
    }

    open fun checkAdsState() {
        if (BuildConfig.FLAVOR == "pro") return
        if (isAdFree()) return
    }

    open fun isAdFree(): Boolean {
        return Billing.isPurchased(Billing.REMOVE_ADS)
    }

    override fun loadOrShowAdWithCallback(
        show: Boolean,
        adsResultCallback: AdCallback
    ) {
        val result = loadOrShowFullAd(show, adsResultCallback)
        // A false result means no ad was shown, so onAdComplete is called here and the caller still
        // moves on; on true this method leaves the callback to AdManager.
        if (!result) adsResultCallback.onAdComplete()
    }

    override fun loadOrShowInterstitialNoChangeScreen(show: Boolean) {
        Logger.log("TESTING", "loadOrShowInterstitialNoChangeScreen: $show")
        Logger.log("BASE_ACT", "loadOrShowInterstitialNoChangeScreen: $show")
        loadOrShowFullAd(show)
    }

    /**
     * Returns false without calling AdManager in four cases: the pro flavor, ad-free, the
     * isShowAds setting off, or blocked by AdPolicy. Otherwise it loads native ads and returns the
     * result of showInterstitial. The callback is null when the call comes from
     * loadOrShowInterstitialNoChangeScreen.
     */
    private fun loadOrShowFullAd(show: Boolean, adsResultCallback: AdCallback? = null): Boolean {
        if (BuildConfig.FLAVOR == "pro") return false
        if (isAdFree() || !Pref.Settings.INSTANCE.isShowAds || AdPolicy.isBlocked()) return false

        AdManager.loadNativeAds(this)
        Logger.log("TESTING", "loadOrShowFullAd: $show ${adsResultCallback != null}")
        return AdManager.showInterstitial(this, adsResultCallback, show)
    }

    open fun setupWindowFlags(extraFunction: () -> Unit) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            extraFunction()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
        }

        // Keeps the screen on for every activity that uses this setup.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Only API 23 to 29 get this flag. A light theme gets dark status bar text, and a dark
        // theme clears the bit with and inv().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Change statusbar text color
            if (!AppSetting.Companion.getInstance().general.isUsedDarkTheme) {
                window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }

        hideSystemBars()
    }

    private fun hideSystemBars() {
        // Hide Status bar and navigation Bar
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val windowInsetsController =
            WindowInsetsControllerCompat(window, window.decorView)
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
        // Hidden bars come back for a short time when the user swipes from the edge.
        windowInsetsController.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // The height is computed only while the stored value is 0. On API 28 and later it is
            // the display cutout's safeInsetTop, which is null on a screen without a cutout.
            if (AppSetting.Companion.getInstance().general.getSTATUS_BAR_HEIGHT() == 0) {
                AppSetting.Companion.getInstance().general.setSTATUS_BAR_HEIGHT(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    window.decorView.rootWindowInsets.displayCutout?.safeInsetTop
                } else {
                    getStatusBarHeight(this)
                })
            }
            // A null or 0 height falls back to R.dimen.status_bar_height. For example, if the
            // cutout gives null, the dimen resource is used.
            val statusBarHeight = AppSetting.Companion.getInstance().general.getSTATUS_BAR_HEIGHT().takeIf { it != null && it != 0 } ?: resources.getDimension(
                R.dimen.status_bar_height).toInt()

            // Add MARGIN Top
            val contentView = findViewById<View>(android.R.id.content)
            contentView.let {
                // The first child of the content view must be a ViewGroup, or this cast throws.
                val navigationHeader = (it as ViewGroup).getChildAt(0) as ViewGroup
                // The priority 1 tag is tried first and the priority 2 tag next. If neither tag is
                // found, no margin is changed.
                val view = navigationHeader.findViewWithTag<ViewGroup>(resources.getString(R.string.status_bar_height_flag_priority_1))
                    ?: navigationHeader.findViewWithTag(resources.getString(R.string.status_bar_height_flag_priority_2))
                view?.let {
                    (it.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        // The found view's layoutParams must be MarginLayoutParams, or the cast
                        // throws.
                        topMargin = statusBarHeight
                    }
                }
            }
        }
    }

    companion object Constants {
        /**
         * Hours without ads granted for each rewarded ad that is earned.
         */
        private const val REWARD_ADS_FREE_HOURS = 6
    }
}
