package app.network

import android.os.Handler
import android.os.Looper
import app.settings.AdPolicy
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit clients for the dictionary and translation services. Requests pass their full URL
 * (built from the remote policy's URL formats), so each client's base is that format's origin.
 * Callbacks run on the main thread (said outright: Retrofit only finds Android's main thread on Dalvik).
 */
object ApiClient {
    fun getDictionaryRetrofit(): Retrofit = build(AdPolicy.dictionaryUrlFormat)

    fun getTranslateRetrofit(): Retrofit = build(AdPolicy.translateUrlFormat)

    private fun build(urlFormat: String): Retrofit = Retrofit.Builder()
        .baseUrl(Regex("^[a-zA-Z]+://[^/]+/").find(urlFormat)?.value ?: "http://localhost/")
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()
}
