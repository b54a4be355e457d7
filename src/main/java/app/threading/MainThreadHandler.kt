package app.threading

import android.os.Build
import android.os.Handler
import android.os.Looper

/**
 * Builds [Handler]s for a looper, optionally asynchronous.
 *
 * On API 28 and above [Handler.createAsync] is looked up and invoked via reflection.
 * On API 16 to 27 the hidden `Handler(Looper, Handler.Callback, boolean)` constructor is used,
 * falling back to a plain [Handler] when it is missing.
 */
object MainThreadHandler {
    fun createHandler(looper: Looper, async: Boolean): Handler {
        // Synchronous requests and devices below API 16 get a plain Handler, so the async flag is
        // only a request.
        return if (!async || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Handler(looper)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        } else {
            try {
                val constructor = Handler::class.java
                    .getDeclaredConstructor(
                        Looper::class.java, Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType
                    )
                // A null callback leaves messages to handleMessage; true marks the handler
                // asynchronous.
                constructor.newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                // Only a missing constructor falls back to a synchronous handler; other reflective
                // errors propagate.
                Handler(looper)
            }
        }
    }
}
