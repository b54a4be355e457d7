/*
 * Data holder for an app's logo, name, description, graphic and bundle ID.
 */
package com.lanmeto.libs.smalllib.model

data class AppObject(
    val logoUrl: String,
    val name: String,
    val desc: String, val featureGraphicUrl: String,
    val bundleID: String,

)
