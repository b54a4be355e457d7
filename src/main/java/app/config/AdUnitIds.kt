package app.config

import com.lanmeto.libs.smalllib.data.Pref

/**
 * Ad unit ids as stored in Pref.Ads (empty until set). Pref.Ads keeps no native unit, so that one
 * is stored here under ".ads.native_ads"; the medium rectangle is a banner-format unit.
 */
object AdUnitIds {
    private const val NATIVE_KEY = ".ads.native_ads"

    fun appId(): String = Pref.Ads.INSTANCE.appUnit

    fun bannerId(): String = Pref.Ads.INSTANCE.banner

    fun interstitialId(): String = Pref.Ads.INSTANCE.interstitial

    fun rewardedId(): String = Pref.Ads.INSTANCE.reward

    fun nativeId(): String = Pref.INSTANCE.pref().getSetting(NATIVE_KEY, "")
}
