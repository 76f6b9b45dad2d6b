package loader

import com.renvozo.onelinker.internal.NativeLibraryLoader

/**
 * Loads one of the SDKs' native libraries by name, through the linker.
 */
object NativeLoader {
    @JvmStatic
    fun load(name: String) {
        NativeLibraryLoader.loadLibrary(NativeLoader::class.java, name)
    }
}
