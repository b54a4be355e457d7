package app.threading

import android.os.Handler

/** Something that runs work on a thread's looper. */
abstract class BaseHandlerWrapper {
    abstract fun post(block: Runnable)
}

/** Runs work through the given [Handler]. */
class HandlerWrapper(private val handler: Handler) : BaseHandlerWrapper() {
    override fun post(block: Runnable) {
        handler.post(block)
    }
}
