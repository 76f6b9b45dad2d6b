/*
 * Implements GidClient without keeping gid state itself. Gid, status, request and related-info
 * calls go to TBPSManager content-provider methods whose keys match those GidManager registers for
 * its GcppProvider. Arguments travel as Bundle extras and the answer is read from "E_K_RES". A
 * null bundle or a missing key yields an empty string, zero or an empty object. All other
 * operations only log that they are unsupported and return empty defaults.
 */
package com.bradalin.dart

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.compose.foundation.text.input.internal.GidInfoProvider
import com.renvozo.library.analytics.base.contract.Gid
import com.renvozo.library.analytics.base.db.TBPSManager
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.utils.GsonHelper
import com.renvozo.library.analytics.gid.GidBaseResult
import com.renvozo.library.analytics.gid.GidExtendResult
import com.renvozo.library.analytics.gid.GidRelatedInfo
import com.renvozo.library.analytics.gid.GidServerBuilder
import org.json.JSONObject

class ProviderGidClient(builder: GidServerBuilder) : GidClient {
    /**
     * Used as the context for every provider call.
     */
    private val application: Application = builder.application

    private fun logUnsupported() {
        BaseLog.w("GS", "sub not supported")
    }

    override fun getGid(sync: Boolean, refresh: Boolean, waitMillis: Long): String {
        return fetchGid(sync, refresh, waitMillis)
    }

    override fun getCachedGid(): String {
        // Reads through the same provider call as getGid, without sync or refresh and with a 5000
        // ms wait.
        return fetchGid(false, false, 5000)
    }

    override fun clearGid() {
        logUnsupported()
    }

    override fun getGidStatus(): Int {
        // A null bundle or missing result key gives status 0.
        return TBPSManager.callContentProviderMethod(application, "gcpp_getst", null)?.getInt("E_K_RES", 0) ?: 0
    }

    override fun reset() {
        logUnsupported()
    }

    override val appKey: String
        get() {
            logUnsupported()
            return ""
        }

    override val rsaKey: String
        get() {
            logUnsupported()
            return ""
        }

    override val encryptVersion: Short
        get() {
            logUnsupported()
            return 0
        }

    override val gidProvider: Gid.GidProvider
        get() {
            logUnsupported()
            // Each read builds a new provider instance.
            return GidInfoProvider()
        }

    override fun refreshGid(forceRefresh: Boolean) {
        logUnsupported()
    }

    override fun setCustomId(id: String?) {
        logUnsupported()
    }

    /**
     * Sends E_K_S, E_K_REFR and E_K_WAIT to "gcpp_get"; a null reply or missing E_K_RES gives an
     * empty string.
     */
    fun fetchGid(sync: Boolean, forceRefresh: Boolean, waitMillis: Long): String {
        return TBPSManager.callContentProviderMethod(application, "gcpp_get", Bundle().apply {
            putBoolean("E_K_S", sync)
            putBoolean("E_K_REFR", forceRefresh)
            putLong("E_K_WAIT", waitMillis)
        })?.getString("E_K_RES", "") ?: ""
    }

    override fun queryBaseResult(key: String?, params: JSONObject?): GidBaseResult {
        logUnsupported()
        return GidBaseResult()
    }

    override fun queryExtendGid(refresh: Boolean, mode: Int, vararg keys: String?): GidExtendResult {
        logUnsupported()
        return GidExtendResult()
    }

    override fun postEvent(eventName: String?, params: JSONObject?) {
        logUnsupported()
    }

    override fun addGidChangedCallback(callback: Gid.GidChangedCallback?, forceRefresh: Boolean) {
        logUnsupported()
        // As in GidManager's no-config path, the callback gets null at once.
        callback?.onGidChanged(null)
    }

    override fun setSessionId(sessionId: String?) {
        logUnsupported()
    }

    override fun requestGid(context: Context, forceRefresh: Boolean, sync: Boolean, waitMillis: Long): String {
        // Unlike fetchGid, this calls "gcpp_getto" and sends the force flag as "E_K_FOR" rather
        // than "E_K_REFR".
        return TBPSManager.callContentProviderMethod(application, "gcpp_getto", Bundle().apply {
            putBoolean("E_K_S", sync)
            putBoolean("E_K_FOR", forceRefresh)
            putLong("E_K_WAIT", waitMillis)
        })?.getString("E_K_RES", "") ?: ""
    }

    override fun getRelatedInfo(): GidRelatedInfo {
        // The result is JSON parsed with GsonHelper; an empty or missing result returns an empty
        // GidRelatedInfo.
        TBPSManager.callContentProviderMethod(application, "gcpp_getgr", null)?.getString("E_K_RES", "")?.takeIf { it.isNotEmpty() }?.let {
            return GsonHelper.toClass(it, GidRelatedInfo::class.java)
        }
        return GidRelatedInfo()
    }
}
