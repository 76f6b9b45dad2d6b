/*
 * Wraps one named preference table behind a single put/get/remove/apply API. Each call goes either
 * to MMKVSharePreferences or to the platform SharedPreferences, and the choice is made once per
 * instance from the context's package name. Companion helpers build a fresh wrapper on the
 * application context for every call and read one typed value from it. Writes chain through the
 * returned instance and take effect only after apply() on that same instance, because each wrapper
 * holds its own lazily created editor or MMKV store.
 */
package com.renvozo.library.account.util

import android.content.Context
import app.AppContextHolder

/**
 * spName names the table in both backends; migrate is passed only to MMKVSharePreferences.
 */
class SharedPreferences(context: Context, spName: String, migrate: Boolean) {
    companion object {

        @JvmStatic
        fun getSharedPreferences(tableName: String): SharedPreferences {
            // Every call builds a new wrapper with migrate set to true, so a caller that puts
            // values must keep this instance and call apply() on it.
            return SharedPreferences(AppContextHolder.getApplication(), tableName, true)
        }

        @JvmStatic
        fun getSharedPreferencesValue(tableName: String, key: String, defValue: Boolean): Boolean {
            // The overload is picked by the type of defValue, and that default is passed straight
            // to the selected backend.
            val preferences: SharedPreferences = getSharedPreferences(tableName)
            return preferences.getBoolean(key, defValue)
        }

        @JvmStatic
        fun getSharedPreferencesValue(tableName: String, key: String, defValue: Int): Int {
            val preferences: SharedPreferences = getSharedPreferences(tableName)
            return preferences.getInt(key, defValue)
        }

        @JvmStatic
        fun getSharedPreferencesValue(tableName: String, key: String, defValue: Long): Long {
            val preferences: SharedPreferences = getSharedPreferences(tableName)
            return preferences.getLong(key, defValue)
        }

        @JvmStatic
        fun getSharedPreferencesValue(tableName: String, key: String, defValue: String?): String? {
            val preferences: SharedPreferences = getSharedPreferences(tableName)
            return preferences.getString(key, defValue)
        }

        @JvmStatic
        fun getSharedPreferencesInt(tableName: String, pKey: String): Int {
            val mmkv = getSharedPreferences(tableName)
            // Passes -1 as the default, so a caller cannot tell a stored -1 from an absent key.
            return mmkv.getInt(pKey, -1)
        }
    }

    /**
     * Application的包名是whee才开启MMKV的读取
     */
    private val userMMKV: Boolean = "com.renvozo.whee" == context.packageName
    /**
     * Because these are lazy and every access is guarded by userMMKV, only the selected backend is
     * ever opened.
     */
    private val mmkv: MMKVSharePreferences by lazy { MMKVSharePreferences(context, spName,  migrate)}
    private val sharedPreferences: android.content.SharedPreferences by lazy { context.getSharedPreferences(spName, Context.MODE_PRIVATE) }
    /**
     * One editor per wrapper is reused by every put, remove and clear, so those edits pile up
     * until apply() commits them together.
     */
    private val editor: android.content.SharedPreferences.Editor by lazy { sharedPreferences.edit() }

    fun putString(key: String, value: String?): SharedPreferences {
        if (userMMKV) {
            mmkv.putString(key,value)
        } else {
            editor.putString(key, value)
        }
        // Returning this lets calls chain, e.g. putInt("a", 1).putLong("b", 2L).apply().
        return this
    }

    fun putInt(key: String, value: Int): SharedPreferences {
        if (userMMKV) {
            mmkv.putInt(key,value)
        } else {
            editor.putInt(key, value)
        }
        return this
    }

    fun putBoolean(key: String, value: Boolean): SharedPreferences {
        if (userMMKV) {
            mmkv.putBoolean(key,value)
        } else {
            editor.putBoolean(key, value)
        }
        return this
    }

    fun putLong(key: String, value: Long): SharedPreferences {
        if (userMMKV) {
            mmkv.putLong(key,value)
        } else {
            editor.putLong(key, value)
        }
        return this
    }

    fun putStringSet(key: String, values: Set<String>?): SharedPreferences {
        if (userMMKV) {
            mmkv.putStringSet(key,values)
        } else {
            editor.putStringSet(key, values)
        }
        return this
    }

    fun getInt(key: String, defaultValue: Int): Int {
        if (userMMKV) {
            return mmkv.getInt(key,defaultValue)
        } else {
            return sharedPreferences.getInt(key, defaultValue)
        }
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return if (userMMKV) {
            mmkv.getLong(key,defaultValue)
        } else {
            sharedPreferences.getLong(key, defaultValue)
        }
    }

    fun getString(key: String, defaultValue: String?): String? {
        if (userMMKV) {
            mmkv.getString(key,defaultValue)?.let { return it }
        } else {
            sharedPreferences.getString(key, defaultValue)?.let { return it }
        }
        // Reached only when the backend returned null, so a null default yields null here.
        return defaultValue
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return if (userMMKV) {
            mmkv.getBoolean(key,defaultValue)
        } else {
            sharedPreferences.getBoolean(key, defaultValue)
        }
    }

    fun getStringSet(key: String, values: Set<String>?): Set<String>? {
        return if (userMMKV) {
            mmkv.getStringSet(key,values)
        } else {
            sharedPreferences.getStringSet(key, values)
        }
    }

    fun remove(key: String): SharedPreferences {
        if (userMMKV) {
            mmkv.remove(key)
        } else {
            editor.remove(key)
        }
        return this
    }

    fun clear() {
        if (userMMKV) {
            mmkv.clear()
        } else {
            // On the platform path this only marks the editor, and nothing is erased until
            // apply(). Android also runs a pending clear before the other pending edits, whatever
            // order they were called in.
            editor.clear()
        }
    }

    fun apply() {
        if (userMMKV) {
            mmkv.apply()
        } else {
            // Editor.apply updates memory at once and writes to disk asynchronously, without
            // reporting failure.
            editor.apply()
        }
    }

}
