/*
 * Immutable record of one app's listing and ad settings; @JvmOverloads lets Java callers omit the
 * trailing privacyPolicy, which then takes its default value.
 */
package com.lanmeto.libs.smalllib.model

data class AppObjectV3 @JvmOverloads constructor(
    val logoUrl:String, val name:String, val desc:String, val featureGraphicUrl:String,
    val bundleID:String, val appUnit:String, val banner:String, val interstitial:String, val reward:String,
    val adx: Boolean, val adsInterval:Long, val adsIncreaseTime:Long,val showInterstitialFromStart:Boolean,
    val rev: Int, val privacyPolicy:String =
        "https://privacy.example/home/policy"
)
