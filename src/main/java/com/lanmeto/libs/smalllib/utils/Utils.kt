package com.lanmeto.libs.smalllib.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat
import java.util.Date

/** Library helpers: markup text, toasts, store pages, dates. */
object Utils {
    private const val STORE_DETAILS = "market://details?id="
    private const val WEB_STORE_DETAILS = "https://play.google.com/store/apps/details?id="
    private const val MORE_APPS = "market://search?q=pub:Example%20Developer"

    /** Markup (HTML) to plain text; <br> becomes a line break. */
    fun getFormatedString(text: String): String = getText(text).toString()

    /** Markup (HTML) to styled text. */
    fun getText(text: String): Spanned = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)

    fun quickToastShort(context: Context, @StringRes resId: Int) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
    }

    fun quickToastShort(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    fun quickToastLong(context: Context, @StringRes resId: Int) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show()
    }

    fun quickToastLong(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }

    /**
     * Hands the text back unchanged: this project decodes nothing and ships plain-text data, so
     * there is no decoder.
     */
    fun decode(key: String?, text: String?): String = text ?: ""

    /** Launches the app when runIfInstalled and it is installed; otherwise opens its store page. */
    fun runAppOrOpenCHPlay(context: Context, bundleId: String, runIfInstalled: Boolean) {
        val launch = if (runIfInstalled) context.packageManager.getLaunchIntentForPackage(bundleId) else null
        if (launch != null) {
            start(context, launch)
        } else if (!start(context, Intent(Intent.ACTION_VIEW, Uri.parse(STORE_DETAILS + bundleId)))) {
            start(context, Intent(Intent.ACTION_VIEW, Uri.parse(WEB_STORE_DETAILS + bundleId)))
        }
    }

    /** Opens the developer's page in the store. */
    fun moreApps(context: Context) {
        start(context, Intent(Intent.ACTION_VIEW, Uri.parse(MORE_APPS)))
    }

    fun fastExitApp(activity: Activity) {
        activity.finishAffinity()
    }

    fun getDateTime(time: Long): Date = Date(time)

    fun getPrettyDateTimeString(date: Date): String =
        DateTimeUtils.INSTANCE.getSimpleDateFormat("HH:mm dd/MM/yyyy").format(date)

    private fun start(context: Context, intent: Intent): Boolean {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
