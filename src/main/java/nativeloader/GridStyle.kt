package nativeloader

import android.content.Context
import android.util.Log

/**
 * Loads a native library of the app (NativeSign's "httpelf").
 */
class GridStyle {

    fun loadLibrary(context: Context, libraryName: String) {
        System.loadLibrary(libraryName)
    }

    companion object {
        @JvmStatic
        fun log(format: String, vararg args: Any?) {
            Log.d("NativeLoader", String.format(format, *args))
        }
    }
}
