package prefs

import android.content.Context
import android.content.SharedPreferences
import app.AppContextHolder

/**
 * A named preferences file of the app (a blank name is the app's default file): string values,
 * "" when a key is absent.
 */
class PrefsStore(name: String) {
    private val prefs: SharedPreferences = AppContextHolder.context.getSharedPreferences(
        name.ifBlank { AppContextHolder.context.packageName + "_preferences" },
        Context.MODE_PRIVATE,
    )

    fun getString(key: String): String = prefs.getString(key, null).orEmpty()

    fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }
}
