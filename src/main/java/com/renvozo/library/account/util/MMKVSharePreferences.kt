/*
 * Wraps an MMKV store with a SharedPreferences-like API. Construction initializes MMKV if its root
 * directory is unset and opens the named store in multi-process mode. On first open it may copy a
 * same-named SharedPreferences file into the store and clear that file, and a "migrate" flag kept
 * in the store limits this to once. The companion builds a fresh instance on every call from the
 * application context with migration on, then reads one value. Getters fall back to the default
 * when the store is null, and put methods return this for chaining.
 */
package com.renvozo.library.account.util

import android.content.Context
import android.text.TextUtils
import app.AppContextHolder
import com.getkeepsafe.relinker.ReLinker
import com.tencent.mmkv.MMKV

class MMKVSharePreferences(
    context: Context,
    spName: String,
    migrate: Boolean
) {

    /**
     * Null only if mmkvWithID returned null; every accessor then degrades to defaults or no-ops.
     */
    private val mmkv: MMKV?

    companion object {

        /** MMKV's library loader: the system loader first, ReLinker when that fails. */
        @JvmStatic
        fun loadLibrary(context: Context, libName: String) {
            // Both failure kinds take the same ReLinker fallback.
            try {
                System.loadLibrary(libName)
            } catch (e: UnsatisfiedLinkError) {
                ReLinker.loadLibrary(context, libName)
            } catch (e: Exception) {
                ReLinker.loadLibrary(context, libName)
            }
        }

        @JvmStatic
        @JvmName("getSharedPreferences")
        fun getSharedPreferences(tableName: String): MMKVSharePreferences {
            return MMKVSharePreferences(
                AppContextHolder.getApplication(),
                tableName,
                true
            )
        }

        @JvmStatic
        @JvmName("getSharedPreferencesInt")
        fun getSharedPreferencesInt(tableName: String, pKey: String): Int {
            // A missing key reads as -1.
            return getSharedPreferences(tableName).getInt(pKey, -1)
        }

        @JvmStatic
        @JvmName("getSharedPreferencesValue")
        fun getSharedPreferencesValue(tableName: String, key: String, defValue: String?): String? {
            return getSharedPreferences(tableName).getString(key, defValue)
        }

        @JvmStatic
        @JvmName("getSharedPreferencesValue")
        fun getSharedPreferencesValue(tableName: String, key: String, defValue: Boolean): Boolean {
            return getSharedPreferences(tableName).getBoolean(key, defValue)
        }

        @JvmStatic
        @JvmName("getSharedPreferencesValue")
        fun getSharedPreferencesValue(tableName: String, key: String, defValue: Int): Int {
            return getSharedPreferences(tableName).getInt(key, defValue)
        }

        @JvmStatic
        @JvmName("getSharedPreferencesValue")
        fun getSharedPreferencesValue(tableName: String, key: String, defValue: Long): Long {
            return getSharedPreferences(tableName).getLong(key, defValue)
        }
    }

    init {
        //增加多进程支持
        if (TextUtils.isEmpty(MMKV.getRootDir())){
            MMKV.initialize(context) { libName -> loadLibrary(context, libName) }
        }
        mmkv = MMKV.mmkvWithID(spName, MMKV.MULTI_PROCESS_MODE)
        //兼容历史直接使用sharedPreference的方法，初始化把本地的值刷到mmkv
        if (mmkv != null && mmkv.getBoolean("migrate", true)) {
            if (migrate) {
                val sp =
                    context.getSharedPreferences(
                        spName,
                        Context.MODE_PRIVATE
                    )
                // The import runs before the SharedPreferences file is cleared, so the values are
                // already in MMKV when the old copy is dropped.
                mmkv.importFromSharedPreferences(sp)
                sp.edit().clear().apply()
            }
            mmkv.putBoolean("migrate", false).apply()
        }
    }

    fun apply() {
        mmkv?.apply()
    }

    fun clear() {
        mmkv?.clear()
    }

    fun getBoolean(key: String, defaultValue: Boolean) = mmkv?.getBoolean(key, defaultValue) ?: defaultValue

    fun getInt(key: String, defaultValue: Int) = mmkv?.getInt(key, defaultValue) ?: defaultValue

    fun getLong(key: String, defaultValue: Long) = mmkv?.getLong(key, defaultValue) ?: defaultValue

    /**
     * A missing key, or a null read from the store, yields defaultValue.
     */
    fun getString(key: String, defaultValue: String?) = mmkv?.getString(key, defaultValue) ?: defaultValue

    fun getStringSet(key: String, values: Set<String>?) =
        mmkv?.getStringSet(key, values) ?: values

    /**
     * These apply blocks use the scope function, not the member apply, and return this wrapper
     * rather than an MMKV editor, so calls chain.
     */
    fun putBoolean(key: String, value: Boolean) =
        apply { mmkv?.putBoolean(key, value) }

    fun putInt(key: String, value: Int) = apply { mmkv?.putInt(key, value) }

    fun putLong(key: String, value: Long) = apply { mmkv?.putLong(key, value) }

    fun putString(key: String, value: String?) = apply { mmkv?.putString(key, value) }

    fun putStringSet(key: String, values: Set<String>?) =
        apply { mmkv?.putStringSet(key, values) }

    fun remove(key: String) = apply { mmkv?.remove(key) }
}
