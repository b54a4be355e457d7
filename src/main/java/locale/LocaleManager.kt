/*
 * Switches the process default locale and the given context's resources to a language, first
 * saving the code in Pref unless save is false; callers use the lazily built shared instance.
 */
package locale

import android.content.Context
import android.content.res.Configuration
import com.lanmeto.libs.smalllib.data.Pref
import java.util.Locale

/** Applies the app language and keeps it in Pref. */
class LocaleManager {

    @JvmOverloads
    fun setLocale(context: Context, language: String, country: String = "", save: Boolean = true) {
        if (save) Pref.Settings.INSTANCE.setCurrentLanguageCode(language)
        // An empty country gives a language-only locale, so the default call setLocale(ctx, "vi")
        // yields plain vi.
        val locale = Locale(language, country)
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    companion object {
        val instance: LocaleManager by lazy { LocaleManager() }
    }
}
