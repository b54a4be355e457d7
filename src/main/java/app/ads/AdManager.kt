/*
 * Keeps app-wide ad state in one object: a single preloaded interstitial, a pool of native ads for
 * lists, and rewarded ads loaded on demand, all from the Google Mobile Ads SDK. Interstitials flow
 * from loadAd through InterstitialLoadCallback into interstitialAd. showInterstitial shows one
 * only after a growing interval since the last dismissal, and fullScreenCallback then clears it
 * and hands the end to the requesting caller. Native ads are requested in small batches by
 * loadNativeAds, collected into nativeAds, and bound to list rows by populateNativeAdView. State
 * lives in unsynchronized fields shared by these methods and the SDK callbacks.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.lanmeto.app.model.AppSetting
import com.lanmeto.app.truyensongngu.R
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import app.config.AdUnitIds
import app.share.Logger
import app.share.ShareUtils
import com.lanmeto.app.truyensongngu.listener.AdCallback

object AdManager {
    /**
     * Lets Java callers reach the object as AdManager.instance, which is the object itself.
     */
    @JvmField
    val instance = this

    private var interstitialAd: InterstitialAd? = null
    /**
     * Counts native ads requested but not yet ended. loadNativeAds raises it by the batch size,
     * and NativeAdListener lowers it on each load or failure.
     */
    private var pendingCount = 0
    /**
     * Holds loaded native ads waiting for list rows. loadNativeAds requests more only while this
     * size plus pendingCount is under five.
     */
    val nativeAds = ArrayList<NativeAd>()
    private var loadScheduled = false
    /**
     * Records when the last native batch was requested, for the 5-second throttle in
     * loadNativeAds.
     */
    private var lastLoadTime = 0L
    /**
     * Records when the last interstitial was dismissed. It stays 0 until then, so the first loaded
     * interstitial passes the interval check at once.
     */
    private var lastShownTime = 0L
    /**
     * Counts dismissed interstitials. Each one lengthens the wait before the next by
     * ADS_INCREASE_TIME.
     */
    private var dismissCount = 0L
    /**
     * Counts skipped forceShow requests. Nothing here resets it, so only the first maxSkips such
     * requests are ever skipped.
     */
    private var skippedCount = 0
    private var maxSkips = 3

    var adsEnabled = false
    private var showImmediately = false
    var consentGiven = false
    /** The list page that asked for the last ad; the end of a shown ad goes to [closeCallback]. */
    var adCallback: AdCallback? = null

    /** The callback passed with the request that showed the current interstitial. */
    private var closeCallback: AdCallback? = null

    /** Set by [release]: no interstitial is preloaded until the next show request. */
    private var released = false

    /** Tells the caller of the shown ad that it has ended, once. */
    private fun adEnded() {
        // Reads and clears the field before calling, so onAdClosed fires once per shown ad. A new
        // request made inside onAdClosed also keeps its own callback.
        val callback = closeCallback
        closeCallback = null
        callback?.onAdClosed()
    }

    /**
     * Attached to each loaded interstitial. Both end paths clear interstitialAd, so the next
     * loadAd fetches a fresh ad.
     */
    val fullScreenCallback = object : FullScreenContentCallback() {

        override fun onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent()
        }

        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            Logger.log("TESTING", "onAdDismissedFullScreenContent")
            // The dismissal counts toward the growing interval and restarts its clock from now.
            interstitialAd = null
            dismissCount++
            lastShownTime = System.currentTimeMillis()
            adEnded()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            super.onAdFailedToShowFullScreenContent(adError)
            // A failed show leaves dismissCount and lastShownTime unchanged, so the next loaded ad
            // need not wait any longer.
            interstitialAd = null
            adEnded()
        }
    }

    private class InterstitialLoadCallback : InterstitialAdLoadCallback() {

        override fun onAdLoaded(ad: InterstitialAd) {
            // A load still in flight when release() ran is dropped.
            if (AdManager.released) return
            AdManager.interstitialAd = ad
            // Without this callback, a dismissal would neither clear the ad nor notify the caller.
            AdManager.interstitialAd?.fullScreenContentCallback = AdManager.fullScreenCallback
        }
    }

    private class NativeAdListener : AdListener() {

        override fun onAdLoaded() {
            // Lowers the pending count so loadNativeAds can request again. The ad itself arrives
            // through forNativeAd.
            AdManager.pendingCount--
            super.onAdLoaded()
        }

        // A failed request (no fill, no network) is no longer pending either.
        override fun onAdFailedToLoad(error: LoadAdError) {
            AdManager.pendingCount--
        }
    }

    /** Drops the loaded interstitial and stops preloading (AdPolicy.isLoadAllowed is false). */
    fun release() {
        interstitialAd = null
        // showInterstitial clears this flag again, which reopens loadAd.
        released = true
    }

    /***
     * Only load ad if it hasn't finished loaded yet
     */
    fun loadAd(context: Context, callback: AdCallback? = null) {
        // Only one interstitial is held. A load starts whenever none is held and no release is in
        // effect.
        if (interstitialAd == null && !released) {
            loadInterstitial(context, callback)
        }
    }

    private fun loadInterstitial(context: Context, callback: AdCallback?) {
        // The load is asynchronous, so the result reaches interstitialAd only when
        // InterstitialLoadCallback runs, not by the time this returns.
        InterstitialAd.load(
            context,
            AdUnitIds.interstitialId(),
            ShareUtils.buildAdRequest(),
            InterstitialLoadCallback()
        )
    }

    /** Loads a rewarded ad and shows it; [onRewarded] runs once the user has earned the reward. */
    fun showRewardedAd(activity: Activity, onRewarded: () -> Unit) {
        // Loads a fresh ad on each call and shows it as soon as it loads. Nothing is kept for
        // later calls.
        RewardedAd.load(activity, AdUnitIds.rewardedId(), ShareUtils.buildAdRequest(), object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                ad.show(activity) { onRewarded() }
            }
        })
    }

    /***
     * Get ad if it is loaded, load if it is not
     */
    fun getOrLoadInterstitial(context: Context, callback: AdCallback?): InterstitialAd? {
        // On a first call this usually returns null, because the load it starts finishes later;
        // the loaded ad serves a later call.
        loadAd(context, callback)
        return interstitialAd
    }

    private fun addNativeAd(unifiedNativeAd: NativeAd) {
        nativeAds.add(unifiedNativeAd)
    }

    private fun clearScheduled() {
        loadScheduled = false
    }

    fun setTestDeviceId(resources: Resources) {
        ShareUtils.registerTestDevice(resources.getString(R.string.REAL_DEVICE_TEST_ID))
    }

    fun loadNativeAds(activity: Activity) {


        // Allows at most one batch request per 5 seconds. The clock moves only when a batch is
        // actually requested.
        if (System.currentTimeMillis() - lastLoadTime < 5000L) {
            return
        }

        Logger.log(
            "ADS",
            "PENDING ADS: ${pendingCount}, LOAD ADS: ${nativeAds.size}"
        )

        // Fills up to five ads held or pending, at most two per batch. With 1 pending and 1
        // loaded, 5-1-1=3 is capped to 2; with 4 in all it asks for 1; with 5 or more it requests
        // nothing.
        var loadCount = 5 - pendingCount - nativeAds.size
        if (loadCount > 2) {
            loadCount = 2
        }

        if (loadCount > 0) {

            lastLoadTime = System.currentTimeMillis()

            val videoOptions = VideoOptions.Builder()
                .setStartMuted(true)
                .build()

            val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()

            val builder = AdLoader.Builder(activity, AdUnitIds.nativeId())
                .forNativeAd { unifiedNativeAd -> addNativeAd(unifiedNativeAd) }
                .withNativeAdOptions(adOptions)
                .withAdListener(NativeAdListener())

            builder.build().loadAds(ShareUtils.buildAdRequest(), loadCount)
            // The batch counts as pending at once, and NativeAdListener lowers the count as each
            // request ends.
            pendingCount += loadCount
        }
    }

    /**
     * Returns true if the interstitial ad was shown; [callback] then hears onAdClosed when it ends.
     */
    fun showInterstitial(
        activity: Activity,
        callback: AdCallback?,
        forceShow: Boolean
    ): Boolean {

        // A show request loads even after release(); the loaded ad serves a later request.
        released = false
        // A request that finds no ad starts a load here, so it prepares an ad for a later request.
        val interstitialAd = getOrLoadInterstitial(activity, callback)
        // This is replaced on every request, shown or not, so only the latest requester hears
        // onAdClosed.
        closeCallback = callback

        // Otherwise an ad is shown only if one is held and the time since the last dismissal, in
        // milliseconds, exceeds ADS_INTERVAL plus dismissCount times ADS_INCREASE_TIME. With 60000
        // and 30000 after two dismissals, 120000 ms must pass.
        if (showImmediately) {
            interstitialAd?.show(activity)
            return interstitialAd != null
        } else if (interstitialAd != null
            && System.currentTimeMillis() - lastShownTime > AppSetting.Companion.getInstance().ads.getADS_INTERVAL() +
            dismissCount * AppSetting.Companion.getInstance().ads.getADS_INCREASE_TIME()
        ) {
            // When the flag is set, up to maxSkips requests are skipped before the ad is shown
            if (forceShow && skippedCount < maxSkips) {
                skippedCount++
                return false
            }
            // Returning true tells the caller to wait for onAdClosed from fullScreenCallback
            // instead of going on now.
            interstitialAd.show(activity)
            return true
        }

        if (!loadScheduled) {

            loadScheduled = true

            Handler(Looper.getMainLooper())
                .postDelayed({

                    clearScheduled()

                }, 1000 * 2)
        }

        // Reached when no ad is held yet or the interval has not passed, so the caller goes on
        // without an ad.
        return false
    }

    /**
     * Toggle ad expansion
     */
    private fun toggleAdExpand(
        adView: NativeAdView,
        ad: NativeAd,
        view: View
    ) {
        // Both views must be registered, because the toggle shows and hides them together.
        if (adView.bodyView == null || adView.mediaView == null) {
            return
        }

        val videoView: MediaView? = adView.mediaView
        // Hidden media means the ad is collapsed, so this click expands it; otherwise the click
        // collapses it.
        val isExpand = videoView?.visibility == View.GONE

        // The click target is the btnExpand TextView wired in populateNativeAdView. Its label
        // flips between the expand and collapse texts.
        val button = view as TextView

        if (isExpand) {
            button.text = adView.resources.getString(R.string.ad_collapse_text)
            adView.mediaView?.visibility = View.VISIBLE

            if (ad.body == null) {
                adView.bodyView?.visibility = View.GONE
            } else {
                // Repeats the rule in populateNativeAdView: with no advertiser, the body text is
                // shown in the advertiser view instead.
                if (ad.advertiser == null) {
                    (adView.advertiserView as TextView).text = ad.body
                    adView.advertiserView?.visibility = View.VISIBLE
                    adView.bodyView?.visibility = View.GONE
                } else {
                    adView.bodyView?.visibility = View.VISIBLE
                }
            }
        } else {
            button.text = adView.resources.getString(R.string.ad_expand_text)
            // Collapsing hides body and media but leaves the advertiser view as it was.
            adView.bodyView?.visibility = View.GONE
            adView.mediaView?.visibility = View.GONE
        }
    }

    fun populateNativeAdView(ad: NativeAd, adView: NativeAdView) {

        // The expand button is optional in the layout; without it the ad stays as first populated.
        adView.findViewById<TextView>(R.id.btnExpand)?.let { view ->
            view.setOnClickListener { v -> toggleAdExpand(adView, ad, v) }
        }

        if (adView.headlineView != null)
            (adView.headlineView as TextView).text = ad.headline

        // Set the media view.
        if (adView.mediaView != null) {
            if (ad.mediaContent == null) {
                adView.mediaView?.visibility = View.GONE
            } else {
                adView.mediaView?.setMediaContent(ad.mediaContent!!)
            }
        }

        // Set other ad assets.
        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (adView.starRatingView != null) {
            if (ad.starRating == null) {
                adView.starRatingView?.visibility = View.GONE
            } else {
                // Both rating bar types get the value. Any other view type is only made visible.
                if (adView.starRatingView is RatingBar) {
                    (adView.starRatingView as RatingBar).rating = ad.starRating!!.toFloat()
                } else if (adView.starRatingView is MaterialRatingBar) {
                    (adView.starRatingView as MaterialRatingBar).rating = ad.starRating!!.toFloat()
                }
                adView.starRatingView?.visibility = View.VISIBLE
            }
        }

        if (adView.advertiserView != null) {
            if (ad.advertiser == null) {
                // INVISIBLE keeps the advertiser slot's space in the layout, unlike the GONE used
                // for most other assets.
                adView.advertiserView?.visibility = View.INVISIBLE
            } else {
                (adView.advertiserView as TextView).text = ad.advertiser
                adView.advertiserView?.visibility = View.VISIBLE
            }
        }

        // This runs after the advertiser block. When advertiser is null, it reuses the advertiser
        // slot left invisible there and shows the body in it.
        if (adView.bodyView != null) {
            if (ad.body == null) {
                adView.bodyView?.visibility = View.GONE
            } else {
                if (ad.advertiser != null) {
                    (adView.bodyView as TextView).text = ad.body
                } else {
                    // Move body to advertiser view if advertiser is null
                    (adView.advertiserView as TextView).text = ad.body
                    adView.advertiserView?.visibility = View.VISIBLE
                    adView.bodyView?.visibility = View.GONE
                }
            }
        }

        if (adView.callToActionView != null) {
            if (ad.callToAction == null) {
                adView.callToActionView?.visibility = View.INVISIBLE
            } else {
                adView.callToActionView?.visibility = View.VISIBLE
                (adView.callToActionView as Button).text = ad.callToAction
            }
        }

        if (adView.iconView != null) {
            if (ad.icon == null) {
                adView.iconView?.visibility = View.GONE
            } else {
                (adView.iconView as ImageView).setImageDrawable(
                    ad.icon?.drawable
                )
                adView.iconView?.visibility = View.VISIBLE
            }
        }

        if (adView.priceView != null) {
            if (ad.price == null) {
                adView.priceView?.visibility = View.GONE
            } else {
                adView.priceView?.visibility = View.VISIBLE
                (adView.priceView as TextView).text = ad.price
            }
        }

        if (adView.storeView != null) {
            if (ad.store == null) {
                adView.storeView?.visibility = View.GONE
            } else {
                adView.storeView?.visibility = View.VISIBLE
                (adView.storeView as TextView).text = ad.store
            }
        }


        // Tells the Google Mobile Ads SDK that the native ad view has been populated
        // with this native ad.
        adView.setNativeAd(ad)

        val mediaContent = ad.mediaContent

        // Register a VideoLifecycleCallbacks object on the VideoController when the ad has video.
        if (mediaContent?.hasVideoContent() == true) {
            // The callback stays on the ad's video controller, and VideoEndCallback only defers to
            // the base class.
            mediaContent.videoController.videoLifecycleCallbacks = VideoEndCallback()
        }
    }
}
