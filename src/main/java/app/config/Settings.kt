package app.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lanmeto.app.truyensongngu.model.IeltsType
import com.lanmeto.app.truyensongngu.model.ReadStyle
import com.lanmeto.libs.smalllib.data.Pref

/**
 * Stored app settings, grouped by screen. Stored values live in the app's MyPref (Pref.initPref
 * must have run); the Collocation download link, mirror, zip password and current revision come
 * from remote config.
 */
object Settings {
    private const val PREFIX = ".settings."

    private fun <T> get(key: String, default: T): T = Pref.INSTANCE.pref().getSetting(PREFIX + key, default)

    private fun <T> put(key: String, value: T) = Pref.INSTANCE.pref().addOrUpdateSetting(PREFIX + key, value)

    object StorySettings {
        /** ReadStyle value of the reader background (default DAY). */
        val readStyle: Int
            get() = get("read_style", ReadStyle.DAY.value)

        /** Stores now as the time a book was last opened. */
        fun markLastOpened() = put("last_opened_time", System.currentTimeMillis())

        /** Stores the type and id of the book last opened. */
        fun saveLastPosition(storyType: Int, id: Int) {
            put("last_story_type", storyType)
            put("last_story_id", id)
        }
    }

    /**
     * Downloaded IELTS data. Remote keys: "<type>_link", "<type>_mirror", "<type>_password" and
     * "<type>_revision" (type in lower case, e.g. "collocation_link"). The revision is the one
     * currently published; the installed one is stored after a download (setRevision).
     */
    object IeltsSettings {
        private val remoteType = IeltsType.Collocation.name.lowercase()

        private fun remote(key: String): String = FirebaseRemoteConfig.getInstance().getString(key) ?: ""

        val linkDownloads: String
            get() = remote(remoteType + "_link")

        val linkDownloadMirror: String
            get() = remote(remoteType + "_mirror")

        val passwordZip: String
            get() = remote(remoteType + "_password")

        /** The published revision of [type]'s data; 0 when none is published. */
        fun getRevision(type: IeltsType): Long =
            remote(type.name.lowercase() + "_revision").trim().toLongOrNull() ?: 0L

        /** Records [revision] as the installed data of [type]. */
        fun setRevision(type: IeltsType, revision: Long) = put(installedKey(type), revision)

        /** True when [revision] is above the installed one. */
        fun isNewerRevision(type: IeltsType, revision: Long): Boolean = revision > installed(type)

        fun hasRevision(type: IeltsType): Boolean = getRevision(type) > 0

        /** True when the published revision is at least [threshold] above the installed one. */
        fun hasUpdate(type: IeltsType, threshold: Long): Boolean = getRevision(type) - installed(type) >= threshold

        private fun installedKey(type: IeltsType) = "ielts." + type.name.lowercase() + "_revision"

        /** The revision of [type]'s data on this device; 0 before the first download. */
        fun installed(type: IeltsType): Long = get(installedKey(type), 0L)
    }

    object AppearanceSettings {
        var isDarkMode: Boolean
            get() = get("dark_mode", false)
            set(value) = put("dark_mode", value)

        var isDarkModeManual: Boolean
            get() = get("dark_mode_manual", false)
            set(value) = put("dark_mode_manual", value)

        var isBackgroundImageUnderTabs: Boolean
            get() = get("background_image_under_tabs", false)
            set(value) = put("background_image_under_tabs", value)
    }

    object FlashcardSettings {
        /** Whether the word dialog shows its notice (default true, until the user hides it). */
        var isDisplayNoticeInDialog: Boolean
            get() = get("flashcard_display_notice", true)
            set(value) = put("flashcard_display_notice", value)
    }
}
