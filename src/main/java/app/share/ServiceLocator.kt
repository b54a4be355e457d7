package app.share

import com.google.gson.Gson

/** Hands out shared services. */
object ServiceLocator {
    fun getGson(): Gson = ShareUtils.config
}
