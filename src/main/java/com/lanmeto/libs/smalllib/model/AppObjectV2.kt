/*
 * AppObject's display fields plus the app's ad unit strings and adx flag, compared by value.
 */
package com.lanmeto.libs.smalllib.model

data class AppObjectV2(
    val logoUrl: String,
    val name: String,
    val desc: String,
    val featureGraphicUrl: String,
    val bundleID: String,

    val appUnit: String,
    val banner: String,
    val interstitial: String,
    val reward: String,
    val adx: Boolean
)
