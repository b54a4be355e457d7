package app.settings

import app.config.Settings
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lanmeto.app.truyensongngu.model.IeltsType

/**
 * Remote policy: ad gates, reading defaults and the dictionary/translation addresses, all read
 * from Firebase Remote Config on every call. An unset key gives the default named at each member;
 * no address is fixed here, so an unset URL format turns that feature off.
 */
object AdPolicy {
    /** The same object for Java callers that write `AdPolicy.instance`. */
    @JvmField
    val instance: AdPolicy = this

    private fun remote(key: String): String = FirebaseRemoteConfig.getInstance().getString(key) ?: ""

    private fun flag(key: String, default: Boolean): Boolean =
        remote(key).trim().let { if (it.isEmpty()) default else it.toBoolean() }

    private fun number(key: String, default: Long): Long = remote(key).trim().toLongOrNull() ?: default

    /** "ads_blocked": no ads at all (default false). */
    fun isBlocked(): Boolean = flag("ads_blocked", false)

    /** "ads_load_allowed": interstitials may be preloaded (default true). */
    fun isLoadAllowed(): Boolean = flag("ads_load_allowed", true)

    /** "vietnamese_first": readers open on the Vietnamese tab, a book's starting selection (default false). */
    val defaultViSelecting: Boolean
        get() = flag("vietnamese_first", false)

    /** "data_update_threshold": revisions the data must lag before an update is offered (default and minimum 1). */
    val updateThreshold: Long
        get() = number("data_update_threshold", 1L).coerceAtLeast(1L)

    /** The current Collocation data revision (remote, see Settings.IeltsSettings). */
    val dataVersion: Long
        get() = Settings.IeltsSettings.getRevision(IeltsType.Collocation)

    /** "dictionary_url_format": String.format pattern with one %s for the word (default empty: no lookup). */
    val dictionaryUrlFormat: String
        get() = remote("dictionary_url_format")

    /** "dictionary_api_version": 2 reads the wrapped response, anything else the flat list (default 1). */
    val dictionaryApiVersion: Int
        get() = number("dictionary_api_version", 1L).toInt()

    /** "translate_url_format": pattern with %s for the target language and %s for the text (default empty: no translation). */
    val translateUrlFormat: String
        get() = remote("translate_url_format")

    /** "flashcard_link_format": pattern with %s id, %s mode and %s word (default empty: no link). */
    val flashCardLinkFormat: String
        get() = remote("flashcard_link_format")
}
