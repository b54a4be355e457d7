/*
 * Holds a list row whose layout contains a NativeAdView and registers each asset view with it
 * once, at construction. This lets AdManager.populateNativeAdView fill the views by role.
 */
package app.ads

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lanmeto.app.truyensongngu.R
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView

class NativeAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val adView: NativeAdView = view.findViewById(R.id.native_ad_view)

    /**
     * An id absent from the layout leaves that asset null, and populateNativeAdView skips it.
     */
    init {
        adView.mediaView = adView.findViewById<MediaView>(R.id.ad_media)
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
    }
}
