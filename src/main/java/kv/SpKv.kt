package kv

import android.content.Context
import android.content.SharedPreferences
import app.AppContextHolder

/** A named SharedPreferences file of the application; a blank name means the default file. */
class SpKv(name: String) {
    val preferences: SharedPreferences by lazy {
        AppContextHolder.context.getSharedPreferences(name.ifBlank { DEFAULT_NAME }, Context.MODE_PRIVATE)
    }

    fun getString(key: String, default: String = ""): String = preferences.getString(key, default) ?: default

    fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()

    fun getBoolean(key: String, default: Boolean = false): Boolean = preferences.getBoolean(key, default)

    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).commit()

    companion object {
        private const val DEFAULT_NAME = "default_kv"
    }
}

fun String.toSpKv(): SpKv = SpKv(this)
