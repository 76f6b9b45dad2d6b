/*
 * Loads the koom-strip-dump native library using double-checked locking on a volatile flag. A
 * failed load leaves the flag false, so a later call tries again.
 */
package memory.dump

import com.renvozo.onelinker.internal.NativeLibraryLoader

/**
 * KOOM strip 版 dump 库懒加载器。
 */
object StripDumpLoader {

    @Volatile
    var loaded: Boolean = false

    fun loadStripDump(): Boolean {
        if (loaded) return true
        return synchronized(this) {
            if (!loaded) {
                loaded = try {
                    NativeLibraryLoader.loadLibrary(StripDumpLoader::class.java, "koom-strip-dump")
                    true
                } catch (_: Throwable) {
                    false
                }
            }
            loaded
        }
    }
}
