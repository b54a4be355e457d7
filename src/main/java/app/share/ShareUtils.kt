package app.share

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.ads.AdType
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.nativead.NativeAd
import com.google.gson.Gson
import com.lanmeto.app.truyensongngu.model.TwoLangParagraph
import com.lanmeto.libs.smalllib.utils.Utils
import java.text.Normalizer
import kotlin.reflect.KClass

/**
 * App utilities: the shared Gson, accent stripping, native-ad rows, ad requests, sharing and
 * contact intents.
 */
object ShareUtils {
    @JvmField
    val instance: ShareUtils = this

    /** English text units (100 characters each) read before the ad row in a paragraph list. */
    private const val AD_AFTER_UNITS = 3

    /** Rows shown before the ad row in other lists. */
    private const val AD_LIST_POSITION = 3

    val gson: Gson = Gson()

    fun getContactEmail(): String = "feedback@example.com"

    fun getKeyFormat(): String = "%d"

    /**
     * Hands the text back unchanged: this project decodes nothing and ships plain-text data, so
     * there is no decoder.
     */
    fun decryptBase64(key: String?, text: String?): String = text ?: ""

    /** Strips combining accents (NFD) and maps đ/Đ to d/D, e.g. "Đường" gives "Duong". */
    fun removeDiacritics(text: String): String =
        Normalizer.normalize(text, Normalizer.Form.NFD)
            .replace("\\p{Mn}+".toRegex(), "")
            .replace('đ', 'd')
            .replace('Đ', 'D')

    /**
     * A copy of the paragraphs with one ad row after the paragraph where the running total of ad
     * units first reaches AD_AFTER_UNITS; at the end when the text is shorter.
     */
    @JvmOverloads
    fun insertNativeAds(
        paragraphs: ArrayList<TwoLangParagraph>,
        totalAdSize: ArrayList<Int>,
        nativeAd: NativeAd,
        adType: AdType = AdType.NATIVE_AD_EXPAND
    ): ArrayList<TwoLangParagraph> {
        val result = ArrayList(paragraphs)
        val index = totalAdSize.indexOfFirst { it >= AD_AFTER_UNITS }
        val position = if (index < 0) result.size else minOf(index + 1, result.size)
        result.add(position, TwoLangParagraph(nativeAd, adType))
        return result
    }

    /** A copy of the list with one ad row built through the class's (NativeAd, AdType) constructor. */
    @JvmOverloads
    fun <T : Any> insertAdsForClass(
        items: ArrayList<T>,
        kClass: KClass<T>,
        nativeAd: NativeAd,
        adType: AdType = AdType.NATIVE_AD_SMALL
    ): ArrayList<T> {
        val result = ArrayList(items)
        val adRow = kClass.java.getConstructor(NativeAd::class.java, AdType::class.java).newInstance(nativeAd, adType)
        result.add(minOf(AD_LIST_POSITION, result.size), adRow)
        return result
    }

    fun buildAdRequest(): AdRequest = AdRequest.Builder().build()

    fun registerTestDevice(deviceId: String) {
        MobileAds.setRequestConfiguration(
            MobileAds.getRequestConfiguration().toBuilder().setTestDeviceIds(listOf(deviceId)).build()
        )
    }

    /** Child-directed treatment, for users under 13. */
    fun buildRequestConfiguration(): RequestConfiguration =
        MobileAds.getRequestConfiguration().toBuilder()
            .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
            .build()

    fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    fun shareText(context: Context, text: String) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text)
        start(context, intent)
    }

    fun sendEmail(activity: Activity, subject: String, body: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(getContactEmail()))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
        start(activity, intent)
    }

    fun sendFeedback(activity: Activity) {
        val appName = activity.applicationInfo.loadLabel(activity.packageManager).toString()
        sendEmail(activity, "Feedback: $appName", "")
    }

    fun openMessengerPage(activity: Activity, page: String) {
        start(activity, Intent(Intent.ACTION_VIEW, Uri.parse("https://m.me/$page")))
    }

    fun openAppOrStore(activity: Activity, packageName: String, runIfInstalled: Boolean) {
        Utils.runAppOrOpenCHPlay(activity, packageName, runIfInstalled)
    }

    private fun start(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.log("SHARE", "No app for ${intent.action}")
        }
    }
}
