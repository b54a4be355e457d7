/*
 * Forwards messages to android.util.Log; log and debug both write at debug level, and a null
 * message is logged as "null".
 */
package app.share

import android.util.Log

/** Log wrapper over android.util.Log. */
object Logger {
    @JvmField
    val instance: Logger = this

    fun log(tag: String, message: String?) {
        Log.d(tag, message.toString())
    }

    fun debug(tag: String, message: String?) {
        Log.d(tag, message.toString())
    }

    fun info(tag: String, message: String?) {
        Log.i(tag, message.toString())
    }

    fun logError(tag: String, message: String?) {
        Log.e(tag, message.toString())
    }
}
