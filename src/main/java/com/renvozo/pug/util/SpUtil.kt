/*
 * Reads and writes single typed values in the private "PugConfig" SharedPreferences file,
 * supporting only Long, String, Int, Boolean and Float.
 */
package com.renvozo.pug.util

import android.content.Context
import android.content.SharedPreferences

object SpUtil {
    private const val mFileName = "PugConfig"

    /**
     * The getter is chosen by defValue's runtime type, so getData(ctx, "k", 0L) reads a Long; a
     * Double default throws IllegalArgumentException.
     */
    fun <T> getData(context: Context, key: String, defValue: T): T {
        val sharedPreferences = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE)
        return when (defValue) {
            is Long -> sharedPreferences.getLong(key, defValue) as T
            is String -> (sharedPreferences.getString(key, defValue) ?: "") as T
            is Int -> sharedPreferences.getInt(key, defValue) as T
            is Boolean -> sharedPreferences.getBoolean(key, defValue) as T
            is Float -> sharedPreferences.getFloat(key, defValue) as T
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Unsupported value types throw before anything is written.
     */
    fun setData(context: Context, key: String, value: Any) {
        val sharedPreferences =
            context.getSharedPreferences(mFileName, Context.MODE_PRIVATE).edit()
        when (value) {
            is Long -> sharedPreferences.putLong(key, value)
            is String -> sharedPreferences.putString(key, value)
            is Int -> sharedPreferences.putInt(key, value)
            is Boolean -> sharedPreferences.putBoolean(key, value)
            is Float -> sharedPreferences.putFloat(key, value)
            else -> {
                throw IllegalArgumentException("SpUtil参数类型异常")
            }
        }
        // commit writes synchronously on the calling thread and finishes before setData returns.
        sharedPreferences.commit()
    }
}
