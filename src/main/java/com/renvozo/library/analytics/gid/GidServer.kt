/*
 * A process-wide facade that holds one GidClient, created by init from a GidServerBuilder, and
 * forwards queries, refreshes and setters to it. In the main process the client is a GidManager,
 * and in any other process it is a ProviderGidClient. Before init, calls that go through the
 * client do nothing or return a default such as an empty string, 0 or a new result object. Only
 * getGid(context) and getGidToken fall back to GidHelper, so a process without a client can still
 * read or fetch a gid.
 */
package com.renvozo.library.analytics.gid

import android.app.Application
import android.content.Context
import com.renvozo.library.analytics.base.contract.Gid
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.utils.AppUtil
import com.renvozo.library.analytics.gid.core.GidHelper
import com.bradalin.dart.GidClient
import com.bradalin.dart.GidManager
import com.bradalin.dart.ProviderGidClient
import org.json.JSONObject

/**
 * 设备gu生成统一服务入口
 */
object GidServer {
    const val TAG = "GS"

    /**
     * Volatile so other threads see the client once init publishes it. It stays null until init,
     * and nothing in this object resets it.
     */
    @Volatile
    private var gidService: GidClient? = null

    fun checkRefresh(isForce: Boolean) {
        gidService?.refreshGid(isForce)
    }

    /**
     * This only registers the callback, which may be null, and the notifyGlobal flag with the
     * client. Nothing here starts a refresh by itself.
     */
    fun forceRefreshGid(callback: Gid.GidChangedCallback? = null, notifyGlobal: Boolean = true) {
        gidService?.addGidChangedCallback(callback, notifyGlobal)
    }

    fun getAy(): String {
        return gidService?.appKey ?: ""
    }

    fun getEV(): Short {
        return gidService?.encryptVersion ?: 0
    }

    fun getGid(context: Context?): String {
        // 如果当前进程还未初始化 gidService，单独使用已生成的结果
        if (gidService == null && context != null) {
            // The cache fallback is taken only when there is no client and a context is given. A
            // null or empty cached value falls through to the client branch, which then yields "".
            val localGid = GidHelper.readCachedGid(context)
            if (!localGid.isNullOrEmpty()) {
                return localGid
            }
        }
        return gidService?.getCachedGid() ?: ""
    }

    fun getGidProvider(): Gid.GidProvider? {
        return gidService?.gidProvider
    }

    fun getGidRelatedInfo(): GidRelatedInfo {
        return gidService?.getRelatedInfo() ?: GidRelatedInfo()
    }

    fun getGidStatus(): Int {
        return gidService?.getGidStatus() ?: 0
    }

    /**
     * The auto argument is dropped, and the call delegates to the four-argument overload.
     */
    @Deprecated("auto is ignored")
    fun getGidToken(
        context: Context,
        isForceRefresh: Boolean,
        isSync: Boolean,
        refreshWaitingTime: Long,
        auto: Boolean
    ): String {
        return getGidToken(context, isForceRefresh, isSync, refreshWaitingTime)
    }

    fun getGidToken(
        context: Context,
        isForceRefresh: Boolean,
        isSync: Boolean,
        refreshWaitingTime: Long
    ): String {
        // Without a client, GidHelper fetches the token on its own, passing null for its second
        // and third arguments.
        if (gidService == null) {
            // 如果当前 GidClient 未进行初始化，走独立的逻辑获取
            return GidHelper.fetchGidWithContext(
                context,
                null,
                null,
                isForceRefresh,
                isSync,
                refreshWaitingTime
            )
        }
        return gidService?.requestGid(context, isForceRefresh, isSync, refreshWaitingTime) ?: ""
    }

    fun getRy(): String {
        return gidService?.rsaKey ?: ""
    }

    /**
     * The unlocked check skips synchronization once a client exists. The second check inside the
     * lock stops two racing callers from both creating a client. Only the first builder takes
     * effect, and later ones just log a warning.
     */
    internal fun init(builder: GidServerBuilder) {
        if (gidService != null) {
            BaseLog.w(TAG, "already init now!")
            return
        }
        synchronized(this) {
            if (gidService == null) {
                gidService =
                    if (AppUtil.isMainProcess(builder.application)) {
                        GidManager(builder)
                    } else {
                        ProviderGidClient(builder)
                    }
            } else {
                BaseLog.w(TAG, "already init now!")
            }
        }
    }

    /**
     * Without a client this only logs, and the interpolated value is null.
     */
    fun onAppGrantedPermissions() {
        if (gidService == null) {
            BaseLog.w(TAG, "ag=$gidService can't refresh")
        } else {
            // The forced refresh is issued before clearGid, in this order.
            gidService?.refreshGid(true)
            gidService?.clearGid()
        }
    }

    fun resetLocalGidInfo() {
        gidService?.reset()
    }

    fun setAdvertisingId(adID: String?) {
        gidService?.setCustomId(adID)
    }

    fun setDebugEvent(debugEvent: String?) {
        gidService?.setSessionId(debugEvent)
    }

    fun setGidExtendResult(type: String, extraInfo: JSONObject) {
        gidService?.postEvent(type, extraInfo)
    }

    fun setGidExtendResultSync(type: String?, extraInfo: JSONObject?): GidBaseResult {
        return gidService?.queryBaseResult(type, extraInfo) ?: GidBaseResult()
    }

    /**
     * Writes GidHelper's flag directly, so it works even before init.
     */
    fun setPreLinkGidEnable(isEnable: Boolean) {
        GidHelper.enabled = isEnable
    }

    /**
     * Typical use is setup(app), then the builder's setters, then start(). setup alone initializes
     * nothing.
     */
    fun setup(application: Application): GidServerBuilder {
        return GidServerBuilder(application)
    }

    fun syncGetGidExtendData(
        canUseCache: Boolean,
        waitInSeconds: Int,
        vararg types: String?
    ): GidExtendResult {
        return gidService?.queryExtendGid(canUseCache, waitInSeconds, *types)
            ?: GidExtendResult()
    }

    /**
     * The sync wait defaults to 5000 ms. Returns "" when no client exists.
     */
    fun getGid(
        sync: Boolean,
        needRefresh: Boolean,
        syncWaitingTimeInMS: Long = 5000
    ): String {
        return gidService?.getGid(sync, needRefresh, syncWaitingTimeInMS) ?: ""
    }
}
