package app.frame

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainThreads {
    @Volatile
    private var choreographer: Choreographer? = null

    @JvmStatic
    fun createHandler(looper: Looper): Handler {
        // On API 28+ Handler.createAsync is public and static; invoking it with a null receiver
        // returns an async handler for this looper.
        if (Build.VERSION.SDK_INT >= 28) {
            val result = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper)
            return result as Handler
        }
        // Below 28 the hidden async constructor is tried; only NoSuchMethodException falls through
        // to a plain handler, and other reflection errors propagate.
        try {
            val c = Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
            return c.newInstance(looper, null, true)
        } catch (ignored: NoSuchMethodException) {
            // Async constructor not available, fall back to a plain handler
        }
        return Handler(looper)
    }
    init {
        // Main-thread dispatcher, or null when it could not be created
        val dispatcher = try {
            // Any failure becomes a Result.failure; the as? cast leaves null when the result is not a
            // HandlerDispatcher.
            createHandler(Looper.getMainLooper()).asCoroutineDispatcher()
        } catch (t: Throwable) {
          Result.failure<HandlerDispatcher>(t)
        } as? HandlerDispatcher
    }
}
