/*
 * Builds Handlers through reflection on Handler.createAsync. On first use of the object it tries
 * to wrap a main-looper handler in HandlerBackedDispatcher, with any failure turning into null.
 */
package app.dispatch

import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainHandlerFactory {

    @JvmField
    val mode: Int = 0

    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // Builds a dispatcher on the main looper; any failure is swallowed.
        val mainDispatcher: DelayedDispatcher? = runCatching {
            HandlerBackedDispatcher(createHandler(Looper.getMainLooper()))
        }.getOrNull()
    }

    @JvmStatic
    fun createHandler(looper: Looper): Handler {
        // createAsync is static, so invoke takes null as receiver; where the method is absent,
        // getDeclaredMethod throws NoSuchMethodException.
        return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            .invoke(null, looper) as Handler
    }
}
