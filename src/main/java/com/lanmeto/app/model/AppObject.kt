/*
 * Immutable data class of five strings; equality, hashing and copy use all five.
 */
package com.lanmeto.app.model

data class AppObject(
    val logoUrl: String,
    val name: String,
    val desc: String,
    val featureGraphicUrl: String,
    val bundleID: String
)
