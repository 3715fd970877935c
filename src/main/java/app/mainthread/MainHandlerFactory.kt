package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

/**
 * Creates main-thread handlers whose messages are asynchronous, so sync barriers do not hold them.
 */
object MainHandlerFactory {
    @Volatile
    private var choreographer: Choreographer? = null

    // Builds a handler context bound to the main looper; a failure leaves it null.
    init {
        val context: BaseHandlerContext? = runCatching {
            HandlerContext(createHandler(Looper.getMainLooper()), null, false)
        }.getOrNull()
    }

    /**
     * Creates an asynchronous Handler for the given looper.
     * Asynchronous handlers do not respect synchronization barriers.
     *
     * @param looper The Looper to attach the handler to.
     * @return A configured asynchronous Handler.
     */
    fun createHandler(looper: Looper): Handler {
        // Android 28+ has Handler.createAsync
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // createAsync is static, hence the null receiver; on this path any reflective failure
            // propagates with no fallback.
            return Handler::class.java
                .getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        }

        // Below Android 28, we check for the 3-parameter constructor (Looper, Callback, boolean)
        return try {
            // The null is the absent callback and true marks messages asynchronous; only
            // NoSuchMethodException is caught, other reflective errors propagate.
            Handler::class.java
                .getDeclaredConstructor(
                    Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType,
                )
                .newInstance(looper, null, true) as Handler
        } catch (e: NoSuchMethodException) {
            // Without that constructor we fall back to the public 1-parameter constructor.
            // In this case, asynchronous execution might be unavailable.
            Handler(looper)
        }
    }
}
