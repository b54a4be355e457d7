package app.share

import android.app.Activity
import android.content.Context
import android.speech.tts.TextToSpeech
import callback.TtsInitCallback
import com.lanmeto.libs.smalllib.data.Pref
import java.util.Locale

/** One shared TextToSpeech engine, created on first use. */
object TtsHelper {
    @JvmField
    val instance: TtsHelper = this

    private var tts: TextToSpeech? = null

    /** The engine's init status, or null while it is starting. */
    private var status: Int? = null

    private val pending = ArrayList<TtsInitCallback>()

    fun getTts(context: Context): TextToSpeech? {
        if (tts == null) {
            status = null
            tts = TextToSpeech(context.applicationContext) { result -> onEngineInit(result) }
            // The saved voice, in tenths as QuickActionPopup reads it.
            tts?.setPitch(Pref.Settings.INSTANCE.pitch.toFloat() / 10)
            tts?.setSpeechRate(Pref.Settings.INSTANCE.speechRate.toFloat() / 10)
        }
        return tts
    }

    /** Calls back at once when the engine has started, otherwise when it does. */
    fun initialize(activity: Activity, callback: TtsInitCallback) {
        val engine = getTts(activity) ?: return
        val current = status
        if (current != null) callback.onInit(engine, current) else pending.add(callback)
    }

    private fun onEngineInit(result: Int) {
        status = result
        val engine = tts ?: return
        val callbacks = ArrayList(pending)
        pending.clear()
        for (callback in callbacks) callback.onInit(engine, result)
    }

    fun isReady(): Boolean = tts != null && status == TextToSpeech.SUCCESS

    /** Queues the text in the locale, then a pause of pauseMs. */
    @JvmOverloads
    fun speak(tts: TextToSpeech, locale: Locale, text: String, pauseMs: Long, utteranceId: String? = null) {
        tts.language = locale
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, utteranceId)
        tts.playSilentUtterance(pauseMs, TextToSpeech.QUEUE_ADD, null)
    }

    fun shutdown() {
        tts?.stop()
        tts?.shutdown()
        tts = null
        status = null
        pending.clear()
    }
}
