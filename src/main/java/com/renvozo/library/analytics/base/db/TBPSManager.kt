/*
 * Stores a global param directly when running in the main process. Otherwise it sends the param to
 * MTBProvider through ContentResolver.update, so the provider's process stores it. It also keeps a
 * map from method name to plugin that MTBProvider.call looks up, and callContentProviderMethod is
 * the calling side of that lookup. Plugins must be registered in the process hosting the provider
 * before calls for their method arrive.
 */
package com.renvozo.library.analytics.base.db

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import com.renvozo.library.analytics.base.utils.AppUtil
import logging.ErrorLogger
import java.util.concurrent.ConcurrentHashMap

/**
 * Sets teemo global params across processes and dispatches content provider calls
 * to the registered plugins, returning their result as a Bundle.
 */
object TBPSManager {
    private val lock = Any()

    @Synchronized
    fun addTeemoGlobalParams(context: Context, key: String?, value: String?) {
        // A null or empty key is dropped on both paths.
        if (TextUtils.isEmpty(key)) {
            return
        }
        if (AppUtil.isMainProcess(context, false, false)) {
            synchronized(lock) {
                EventDeviceInfoHelper.addDeviceGlobalParam(key, value)
            }
        } else {
            // Outside the main process the param is handed over through MTBProvider
            try {
                val cv = ContentValues(1).apply {
                    // A null value is sent as an empty string.
                    put(key, value ?: "")
                }
                // Any failure here is swallowed, so the caller gets no signal that the param was
                // not stored.
                context.contentResolver.update(buildProviderUri(context), cv, null, null)
            } catch (ignore: Throwable) {
            }
        }
    }

    private fun buildProviderUri(context: Context): Uri {
        return Uri.parse("content://${context.packageName}${MTBProvider.AUTHORITY_SUFFIX}/${MTBProvider.PATH_TEEMO_GLOBAL_PARAMS}")
    }

    fun register(method: String, plugin: IContentProviderPlugin) {
        plugins[method] = plugin
    }

    /**
     * The concurrent map lets register and lookups run without a lock; registering the same method
     * again replaces the earlier plugin.
     */
    private val plugins: MutableMap<String, IContentProviderPlugin> = ConcurrentHashMap(8)

    internal fun callContentProviderPlugin(context: Context?, method: String, arg: String?, extras: Bundle?): Bundle? {
        return plugins[method]?.call(context, method, arg, extras)
    }

    fun callContentProviderMethod(context: Context, method: String, extras: Bundle?): Bundle? {
        try {
            // API 29 and later can call by authority string; older versions need a content URI for
            // the same authority.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                context.contentResolver.call("${context.packageName}${MTBProvider.AUTHORITY_SUFFIX}", method, null, extras)
            } else {
                context.contentResolver.call(Uri.parse("content://${context.packageName}${MTBProvider.AUTHORITY_SUFFIX}"), method, null, extras)
            }
        } catch (e: Throwable) {
            // Failures are logged and the method returns null, the same result as when no plugin
            // handles the method.
            ErrorLogger.logError("", MTBProvider.TAG, e)
        }
        return null
    }
}
