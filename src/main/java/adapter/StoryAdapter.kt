/*
 * Turns a list of bilingual statuses, some of which carry ad placements, into RecyclerView rows: a
 * native ad, an AdMob banner or rectangle, a header image, or a story. getItemViewType maps each
 * entry's adType to a view type id, and onCreateViewHolder builds the matching view from that id.
 * onBindViewHolder fills story rows through bindStory and native ad rows through AdManager. Story
 * rows get text-to-speech on both titles, share, copy and a favorite toggle backed by
 * FavoriteLists. The AdsHandler and NavigationBarCallback are read only inside those click
 * handlers, so setting them after the adapter is attached still takes effect.
 */
package adapter

import android.graphics.Paint
import android.os.Build
import android.speech.tts.TextToSpeech
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdManager
import app.ads.AdType
import app.ads.HeaderViewHolder
import app.ads.NativeAdViewHolder
import app.config.AdUnitIds
import app.config.FavoriteLists
import app.types.ViewType
import adhandler.AdsHandler
import app.listener.NavigationBarCallback
import app.share.ShareUtils
import app.share.TtsHelper
import com.lanmeto.app.truyensongngu.R
import com.lanmeto.app.truyensongngu.TSNApplication
import com.lanmeto.app.truyensongngu.model.BilingualStatus
import com.lanmeto.app.truyensongngu.model.Category
import com.lanmeto.app.truyensongngu.model.ImageReference
import com.lanmeto.libs.smalllib.component.CustomTextView
import com.lanmeto.libs.smalllib.utils.Utils
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.squareup.picasso.Picasso
import java.util.Locale
import kotlin.math.roundToInt

/**
 * The list is indexed by adapter position in every callback, so its order is the row order.
 * displayMode picks the header drawable and decides what happens after a favorite is toggled.
 */
class StoryAdapter(private val listStoryObject: ArrayList<BilingualStatus>, private val displayMode: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Asked to load or show an interstitial before share, copy and speak actions; while null,
     * those actions run without it.
     */
    private var listener: AdsHandler? = null
    /**
     * Receives onStatusChanged or refresh after a favorite toggle, depending on displayMode; while
     * null, nobody is told.
     */
    private var callback: NavigationBarCallback? = null

    fun setListener(listener: AdsHandler?) {
        this.listener = listener
    }

    fun setCallback(callback: NavigationBarCallback?) {
        this.callback = callback
    }

    override fun getItemCount(): Int {
        return listStoryObject.size
    }

    // Return the item view type for the item at the given position.
    override fun getItemViewType(position: Int): Int {
        if ("free" == "pro") {
            return ViewType.CONTENT_TYPE.id()
        }

        try {
            // Ad entries use their AdType value directly as the view type, and onCreateViewHolder
            // compares viewType against the same values. Any other adType, including null, falls
            // to the else branch.
            val adType = listStoryObject[position].adType
            return when (adType) {
                AdType.NATIVE_AD_SMALL, AdType.NATIVE_AD_EXPAND, AdType.NATIVE_AD_MEDIUM,
                AdType.MEDIUM_RECTANGLE, AdType.SMART_BANNER, AdType.BANNER -> adType.getValue()
                else -> ViewType.CONTENT_TYPE.id()
            }
        } catch (ignored: Exception) {
        }
        // Reached when the lookup throws, for example on an out-of-range position, so such rows
        // are treated as story rows.
        return ViewType.CONTENT_TYPE.id()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is StoryViewHolder) {
            bindStory(listStoryObject[position], holder, position)
        } else if (holder is NativeAdViewHolder) {
            // For the native ad view.
            val nativeAd = listStoryObject[position].ad
            // An ad row whose ad has not arrived is left unpopulated.
            if (nativeAd != null) {
                AdManager.populateNativeAdView(nativeAd, holder.adView)
            }
        } else if (holder is HeaderViewHolder) {
            // Do nothing
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == AdType.NATIVE_AD_SMALL.getValue()) { // NATIVE AD SMALL
            val adLayout = LayoutInflater.from(parent.context).inflate(R.layout.native_ads_small, parent, false)
            holder = NativeAdViewHolder(adLayout)
        } else if (viewType == AdType.NATIVE_AD_MEDIUM.getValue()) { // NATIVE AD MEDIUM
            val adLayout = LayoutInflater.from(parent.context).inflate(R.layout.native_ads_medium, parent, false)
            holder = NativeAdViewHolder(adLayout)
        } else if (viewType == AdType.NATIVE_AD_EXPAND.getValue()) { // NATIVE AD EXPAND
            val adLayout = LayoutInflater.from(parent.context).inflate(R.layout.native_ads_expand, parent, false)
            holder = NativeAdViewHolder(adLayout)
        } else if (viewType == ViewType.HEADER_TYPE.id()) { // HEADER IMAGE
            // The header image depends on displayMode, so adapters built with different modes show
            // different headers.
            val headerDrawableResID = ImageReference.Companion.getHeaderDrawableResID(Category.Status, displayMode)
            val headerView = ImageView(parent.context)
            // Full width; the height comes from the header dimension.
            headerView.layoutParams = AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                parent.context.resources.getDimensionPixelOffset(R.dimen.fragment_header)
            )
            // fit() needs the view's size, which the fixed-height layout params above provide.
            // NO_CACHE skips Picasso's memory cache for this image.
            Picasso.get().load(headerDrawableResID).fit().centerCrop().memoryPolicy(com.squareup.picasso.MemoryPolicy.NO_CACHE).into(headerView)
            holder = HeaderViewHolder(headerView)
        } else if (viewType == AdType.MEDIUM_RECTANGLE.getValue()) {
            // The ad is requested once here, when the holder is created. onBindViewHolder does
            // nothing for HeaderViewHolder, so a recycled ad row keeps the ad it already has.
            val adView = AdView(parent.context)
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE)
            adView.setAdUnitId(AdUnitIds.bannerId())
            val density = parent.context.resources.displayMetrics.density
            val adSize = adView.getAdSize()
            // The ad size's height in dp is turned into pixels. For the 250 dp rectangle at
            // density 2.0, the row is 500 px tall. If no size is returned, the height is 1 dp's
            // worth of pixels.
            val adHeight = ((adSize?.height ?: 1) * density).roundToInt()
            adView.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight)
            adView.loadAd(ShareUtils.buildAdRequest())
            holder = HeaderViewHolder(adView)
        } else if (viewType == AdType.SMART_BANNER.getValue() || viewType == AdType.BANNER.getValue()) {
            // A banner row: the ad view takes the height of its ad, requested once here as above.
            val adView = AdView(parent.context)
            adView.setAdSize(if (viewType == AdType.BANNER.getValue()) AdSize.BANNER else AdSize.SMART_BANNER)
            adView.setAdUnitId(AdUnitIds.bannerId())
            adView.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            adView.loadAd(ShareUtils.buildAdRequest())
            holder = HeaderViewHolder(adView)
        } else { // CONTENT TYPE
            val parentView =
                LayoutInflater.from(parent.context).inflate(R.layout.bilingual_status_layout, parent, false)
            // Content rows are the fallback for every view type not matched above.
            holder = StoryViewHolder(parentView, displayMode)
        }
        return holder
    }

    private fun bindStory(story: BilingualStatus, holder: StoryViewHolder, position: Int) {
        // Bind values.
        holder.titleEn?.text = story.en
        holder.titleVi?.text = story.vi
        holder.author?.text = story.author
        // The typeface is set again on every bind because recycled holders may come from any row.
        holder.titleEn?.typeface = TSNApplication.appTypeface
        holder.titleVi?.typeface = TSNApplication.appTypeface
        holder.author?.typeface = TSNApplication.appTypeface

        // Check if it is favorite story.
        if (FavoriteLists.containsStatus(story)) {
            // The flag is reloaded from FavoriteLists on every bind, so the icon and isFav follow
            // the store even after changes made elsewhere.
            story.isFav = true
            holder.favButton?.setImageDrawable(ContextCompat.getDrawable(holder.item.context, R.drawable.ic_loveit))
        } else {
            story.isFav = false
            holder.favButton?.setImageDrawable(ContextCompat.getDrawable(holder.item.context, R.drawable.ic_unloveit))
        }

        // Listening for the event when click on titleVi.
        holder.titleVi?.initPerformClickEvent {
            // Each click asks TtsHelper for the engine. When none is available, only the toast
            // below is shown.
            val tts = TtsHelper.getTts(holder.item.context)
            if (null != tts) {
                try {
                    if (tts.isSpeaking) {
                        // Stopping current speech and using QUEUE_FLUSH means a new tap replaces
                        // whatever is being read instead of queueing behind it.
                        tts.stop()
                    }
                    // The language is set before every utterance because the English handler below
                    // sets a different locale on the engine it gets.
                    tts.language = Locale("vi", "VN")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The four-argument speak exists from API 21; older devices use the
                        // deprecated three-argument form. Errors while speaking are swallowed.
                        tts.speak(story.vi, TextToSpeech.QUEUE_FLUSH, null, null)
                    } else {
                        tts.speak(story.vi, TextToSpeech.QUEUE_FLUSH, null)
                    }
                } catch (ignored: Exception) {
                }
            } else {
                Utils.quickToastShort(holder.item.context, R.string.toast_tts_failed)
            }
        }

        // Listening for the event when click on titleEn.
        holder.titleEn?.initPerformClickEvent {
            val tts = TtsHelper.getTts(holder.item.context)
            if (null != tts) {
                try {
                    if (tts.isSpeaking) {
                        tts.stop()
                    }
                    tts.language = Locale.UK
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tts.speak(story.en, TextToSpeech.QUEUE_FLUSH, null, null)
                    } else {
                        tts.speak(story.en, TextToSpeech.QUEUE_FLUSH, null)
                    }
                } catch (ignored: Exception) {
                }
            } else {
                Utils.quickToastShort(holder.item.context, R.string.toast_tts_failed)
            }
        }

        // Underline the title while it is pressed.
        holder.titleVi?.setOnTouchListener { v: View, event: MotionEvent ->
            val cv = v as CustomTextView
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Only ACTION_DOWN adds the underline. Every other action, including move, up and
                // cancel, clears it, so the underline lasts until the finger moves or lifts.
                cv.paintFlags = cv.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            } else {
                cv.paintFlags = cv.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
            }
            // Returning false leaves the event unconsumed, so the view's own click handling still
            // runs.
            false
        }

        // Underline the title while it is pressed.
        holder.titleEn?.setOnTouchListener { v: View, event: MotionEvent ->
            val cv = v as CustomTextView
            if (event.action == MotionEvent.ACTION_DOWN) {
                cv.paintFlags = cv.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            } else {
                cv.paintFlags = cv.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
            }
            false
        }

        // Listen the event when click on share button.
        holder.shareButton?.setOnClickListener {
            // The interstitial is requested before the share sheet is opened with the status's
            // full text.
            listener?.loadOrShowInterstitialNoChangeScreen(false)

            ShareUtils.shareText(holder.item.context, story.fullText)
        }

        // Listening for the event when click on copy button.
        holder.copyButton?.setOnClickListener {
            listener?.loadOrShowInterstitialNoChangeScreen(false)

            ShareUtils.copyToClipboard(holder.item.context, story.fullText)
        }

        // Listening for the event when click on speaking (Vi) button.
        holder.speakViButton?.setOnClickListener {
            listener?.loadOrShowInterstitialNoChangeScreen(false)

            // The speak button triggers the title's click, so it follows the same path as tapping
            // the Vietnamese title.
            holder.titleVi?.performClick()
        }

        // Listening for the event when click on speaking (En) button.
        holder.speakEnButton?.setOnClickListener {
            listener?.loadOrShowInterstitialNoChangeScreen(false)

            // Same delegation for the English title and its UK locale.
            holder.titleEn?.performClick()
        }

        // Listen for the follow favor.
        holder.favButton?.setOnClickListener { _: View? ->
            // Change favor button image and insert or remove from favorites.
            if (story.isFav) {
                holder.favButton!!.setImageDrawable(ContextCompat.getDrawable(holder.item.context, R.drawable.ic_unloveit))
                FavoriteLists.removeStatus(story)
            } else {
                holder.favButton!!.setImageDrawable(ContextCompat.getDrawable(holder.item.context, R.drawable.ic_loveit))
                FavoriteLists.addStatus(story)
            }
            // The flag is flipped after the store is updated, so the next click takes the opposite
            // branch.
            story.isFav = !story.isFav

            // Mode -100 reports the status and reloads the list, mode -99 notifies nobody,
            // any other mode asks the callback to refresh.
            when (displayMode) {
                -100 -> {
                    notifyFavoriteChanged(story)
                    // Rebinding every row makes each one reread FavoriteLists, which refreshes all
                    // favorite icons at once.
                    notifyDataSetChanged()
                }

                -99 -> {
                }

                else -> callback?.refresh()
            }
        }
    }

    /**
     * Does nothing when no callback has been set.
     */
    private fun notifyFavoriteChanged(story: BilingualStatus) {
        callback?.onStatusChanged(story)
    }

    /**
     * Views are looked up once, when the holder is created. Each is nullable, so bindStory skips
     * any view the inflated layout does not contain.
     */
    class StoryViewHolder(val item: View, displayMode: Int) : RecyclerView.ViewHolder(item) {
        val titleEn: CustomTextView? = item.findViewById(R.id.txtTitleEn)
        val titleVi: CustomTextView? = item.findViewById(R.id.txtTitleVi)
        val author: TextView? = item.findViewById(R.id.txtAuthor)
        val shareButton: ImageButton? = item.findViewById(R.id.btnShare)
        val copyButton: ImageButton? = item.findViewById(R.id.btnCopy)
        val speakViButton: ImageButton? = item.findViewById(R.id.btnSpeaking)
        val speakEnButton: ImageButton? = item.findViewById(R.id.btnSpeaking2)
        val favButton: ImageButton? = item.findViewById(R.id.btnFavor)
    }
}
