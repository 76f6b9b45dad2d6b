/*
 * Declares the gid operations shared by GidManager, which works in the same process through
 * GidHelper, and ProviderGidClient, which forwards a few of them through content-provider calls,
 * so callers can hold either behind one type.
 */
package com.bradalin.dart

import android.content.Context
import com.renvozo.library.analytics.base.contract.Gid
import com.renvozo.library.analytics.gid.GidBaseResult
import com.renvozo.library.analytics.gid.GidExtendResult
import com.renvozo.library.analytics.gid.GidRelatedInfo
import org.json.JSONObject

interface GidClient {
    val appKey: String
    val rsaKey: String
    val encryptVersion: Short
    val gidProvider: Gid.GidProvider?
    fun refreshGid(forceRefresh: Boolean)
    fun setCustomId(id: String?)
    /**
     * Both implementations pass sync, refresh and waitMillis through unchanged and return an empty
     * string rather than null when no gid comes back.
     */
    fun getGid(sync: Boolean, refresh: Boolean, waitMillis: Long): String
    fun queryBaseResult(key: String?, params: JSONObject?): GidBaseResult
    fun queryExtendGid(refresh: Boolean, mode: Int, vararg keysOrdered: String?): GidExtendResult
    fun getCachedGid(): String
    /**
     * Implementations that cannot run a refresh call the callback with null at once, so a caller
     * should expect a null model.
     */
    fun addGidChangedCallback(callback: Gid.GidChangedCallback?, forceRefresh: Boolean)
    fun setSessionId(sessionId: String?)
    fun clearGid()

    fun requestGid(context: Context, forceRefresh: Boolean, sync: Boolean, waitMillis: Long): String
    fun getGidStatus(): Int
    fun postEvent(eventName: String?, params: JSONObject?)

    fun reset()
    fun getRelatedInfo(): GidRelatedInfo?
}
