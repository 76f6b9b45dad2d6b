package storage

import android.content.Context
import android.content.SharedPreferences
import app.AppContextHolder

/**
 * Where the web SDK keeps the sizes, versions and times of its unpacked H5 modules.
 */
object ModularPrefs {
    @JvmStatic
    fun prefs(): SharedPreferences =
        AppContextHolder.context.getSharedPreferences("webview_modular", Context.MODE_PRIVATE)
}
