/*
 * Takes key/value params written through ContentResolver.update and passes each one to
 * EventDeviceInfoHelper.addDeviceGlobalParam. It also forwards ContentResolver.call requests to
 * TBPSManager's plugin map. onCreate must register the package-specific authority before update
 * can match any URI. TBPSManager builds the same authority and path from the constants here when
 * it writes from a non-main process. Insert, query and delete do nothing, and a shared lock
 * serializes the storing of params.
 */
package com.renvozo.library.analytics.base.db

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.renvozo.library.analytics.base.logging.BaseLog

/**
 * Content provider that receives teemo global params from other processes
 * and dispatches calls to the plugins registered in [TBPSManager].
 */
class MTBProvider : ContentProvider() {
    private val lock = Any()
    /**
     * Starts with no routes, so every match returns NO_MATCH until onCreate adds the single route.
     */
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)

    override fun onCreate(): Boolean {
        context?.packageName?.let {
            if (it.isNotEmpty()) {
                // For package a.b the authority is a.b.analytics.mtbp and the path p_t_gp, which
                // maps to code 3.
                uriMatcher.addURI("$it$AUTHORITY_SUFFIX", PATH_TEEMO_GLOBAL_PARAMS, EVENTS_TEEMO_GLOBAL_PARAMS)
                BaseLog.d(TAG, "mtbp in")
                return true
            }
        }
        // Reached when the context or its package name is null or empty; no route is added, so
        // update returns 0 for every URI.
        BaseLog.w(TAG, "ctx is null")
        return false
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val match = uriMatcher.match(uri)
        when (match) {
            EVENTS_TEEMO_GLOBAL_PARAMS -> {
                if (BaseLog.getLevel() <= Log.DEBUG) {
                    BaseLog.d(TAG, "$uri-$values")
                }
                // A null ContentValues returns 0 without touching the stored params.
                val keys = values?.keySet() ?: return 0
                var count = 0
                // Serializes concurrent update calls, which can arrive on separate binder threads.
                synchronized(lock) {
                    for (key in keys) {
                        count++
                        EventDeviceInfoHelper.addDeviceGlobalParam(key, values.getAsString(key))
                    }
                }
                // Returns the number of keys, e.g. values holding two keys gives 2.
                return count
            }

            else -> BaseLog.w(TAG, "unknown ecp u type %d", match)
        }
        return 0
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // Returns null when no plugin is registered under method.
        return TBPSManager.callContentProviderPlugin(context, method, arg, extras)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? = ""

    companion object {
        @JvmStatic
        internal val TAG: String = "MTBP"
        const val PATH_TEEMO_GLOBAL_PARAMS = "p_t_gp"
        const val AUTHORITY_SUFFIX = ".analytics.mtbp"
        const val EVENTS_TEEMO_GLOBAL_PARAMS = 3
    }
}
