package cache

import com.renvozo.library.mtsubxml.TalneNixWindowHelper
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The subscription windows' configs as registered by the app and sent by the server: each under
 * its scene key followed by the app id, the app's default one under [DEFAULT_KEY]; with the
 * scenes' theme styles and window callbacks.
 */
object ServeConfigCache {
    const val DEFAULT_KEY = "default"

    @JvmField
    val serveConfigs = ConcurrentHashMap<String, TalneNixWindowConfigForServe>()

    /** Theme style of each registered scene key. */
    @JvmField
    val themePaths = ConcurrentHashMap<String, Int>()

    /** The scene keys registered, in order. */
    @JvmField
    val configKeys = CopyOnWriteArrayList<String>()

    @JvmField
    val vipWindowCallbacks = ConcurrentHashMap<String, TalneNixWindowHelper.VipWindowCallback>()

    /** Set once the window helpers' URL scheme is registered. */
    @JvmField
    val initialized = AtomicBoolean(false)
}
