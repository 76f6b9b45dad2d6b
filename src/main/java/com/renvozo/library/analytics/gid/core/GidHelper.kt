/*
 * Holds the process-wide state for getting a gid and its extend data, and decides when a
 * background refresh may start. Reads go through buildGidInfo, which keeps a GidInfoInternal
 * behind a weak reference and otherwise loads the id from the storage manager. refreshGid passes
 * readiness, version and one-second gates, then swaps the single pending GidRequestTask under the
 * class lock and hands off to scheduleRetry, which re-posts itself until device identifiers appear
 * or its counter runs out. Extend queries use a type-keyed memory cache guarded by the same class
 * lock, with one quick retry after a failed result.
 */
package com.renvozo.library.analytics.gid.core

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.base.contract.EventTracker
import com.renvozo.library.analytics.base.contract.Gid
import com.renvozo.library.analytics.base.job.DefaultJobEngine
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.permission.AndPermissionClient
import com.renvozo.library.analytics.base.storage.Persistence
import com.renvozo.library.analytics.base.utils.GsonHelper
import com.renvozo.library.analytics.base.utils.IoUtil
import com.renvozo.library.analytics.base.utils.ThreadUtils
import com.renvozo.library.analytics.gid.GidBaseResult
import com.renvozo.library.analytics.gid.GidExtendResult
import com.renvozo.library.analytics.gid.GidExtendResult.GidExtendJobDetail
import com.bradalin.dart.GidInfoInternal
import com.bradalin.dart.GidSimpleInfo
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

object GidHelper {
    private const val TAG = "GidHelper"

    @JvmField
    @Volatile
    var refreshing: Boolean = false

    /**
     * When true, non-forced refreshGid calls return early; isGidReady also reads it.
     */
    @JvmField
    @Volatile
    var gidReady = false

    /**
     * Wall-clock milliseconds of the last started refresh; refreshGid drops calls that are not
     * from a force change and come within 1000 ms of it.
     */
    @JvmField
    var lastActiveTime: Long = 0

    /**
     * The GidRequestTask started most recently; refreshGid replaces it under the class lock and
     * removes the old one from both queues, so at most one is pending.
     */
    @JvmField
    var currentUpdater: Runnable? = null

    /**
     * Set only by readCachedGid after a device match, and cleared there when the match later
     * fails.
     */
    @Volatile
    private var cachedGidInfo: GidSimpleInfo? = null
    var gid: String? = null

    /**
     * Weak, so the cached info can be collected and the next buildGidInfo reads storage again.
     */
    private var gidInfoRef: WeakReference<GidInfoInternal>? = null
    /**
     * Null until checkFirstRun reaches the marker file; after that the answer is fixed for the
     * process.
     */
    private var firstRunFlag: Boolean? = null

    /**
     * 防止 force refresh 重入
     */
    private val forceRefreshing = AtomicBoolean(false)
    var enabled: Boolean = true

    /**
     *  gid-extend内存缓存池
     */
    private val extendCache: MutableMap<String, GidExtendJobDetail?> = ArrayMap<String, GidExtendJobDetail?>(4)


    /**
     * A refresh is passed on only when the config is non-null and reports the main process, so
     * other processes only read.
     */
    @JvmStatic
    private fun resolveGidModel(
        gidConfig: BaseTConfig?,
        callback: Gid.GidChangedCallback?,
        needRefresh: Boolean
    ): Gid.GidModel {
        return getGidInfo(
            gidConfig, callback, needRefresh && (gidConfig != null && gidConfig.isInMainProcess())
        )
    }

    @JvmStatic
    fun getGidModel(
        gidConfig: BaseTConfig?,
        callback: Gid.GidChangedCallback?,
        needRefresh: Boolean
    ): Gid.GidModel {
        return resolveGidModel(gidConfig, callback, needRefresh)
    }

    val gidProvider: Gid.GidProvider = DefaultGidProvider()

    /**
     * 重试机制控制计数
     */
    private var retryCount: Short = 3

    /**
     * Makes the next buildGidInfo build a new info from storage.
     */
    @JvmStatic
    fun clearGidInfoCache() {
        gidInfoRef = null
    }

    /**
     * 尝试开始强制刷新
     *
     * @return true 可以启动刷新, false 已在进行中
     */
    @JvmStatic
    fun tryStartForceRefresh(): Boolean {
        // compareAndSet lets exactly one of several concurrent callers win; the winner must later
        // call finishForceRefresh, or every later attempt returns false.
        val started = forceRefreshing.compareAndSet(false, true)
        if (started) {
            BaseLog.d(TAG, "Force refresh started")
        } else {
            BaseLog.d(TAG, "Force refresh already in progress, skipping")
        }
        return started
    }

    /**
     * Also true while the retry backoff state is active, so non-forced refreshes are skipped
     * during a backoff cycle.
     */
    val isGidReady: Boolean
        get() = gidReady || GidRetryBackoff.getInstance().isStateActive


    val isForceRefreshing: Boolean
        @JvmStatic
        get() = forceRefreshing.get()

    @JvmStatic
    fun registerTracker(type: String, tracker: EventTracker) {
        GidStatics.registerTracker(type, tracker)
    }


    /**
     * First run means the marker file under filesDir did not exist yet; the file is created so
     * later processes see a non-first run.
     */
    @JvmStatic
    fun checkFirstRun(gidConfig: BaseTConfig?): Boolean {
        if (firstRunFlag != null) {
            return firstRunFlag!!
        }
        if (gidConfig == null) {
            return false
        }
        // Returns false without storing the flag, so a later call with a usable context can still
        // decide.
        val context = gidConfig.getContext() ?: return false
        val file = File(context.filesDir, "mta_g_f_b_1650858146891")
        var first = file.exists().not()
        if (first) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                BaseLog.w(TAG, "", e)
            }
        }
        firstRunFlag = first
        return first
    }

    /**
     * The info is built before the refresh starts, so the returned id is the one known at call
     * time.
     */
    fun getGidInfo(
        gidConfig: BaseTConfig?,
        gidChangedCallback: Gid.GidChangedCallback?,
        needRefresh: Boolean
    ): GidInfoInternal {
        val gidInfo = buildGidInfo(gidConfig)
        if (needRefresh) {
            refreshGid(gidConfig, gidChangedCallback)
        }
        return gidInfo
    }

    /**
     * Skipped counts are reported only when the app becomes hidden.
     */
    @JvmStatic
    fun onVisibilityChanged(isVisible: Boolean) {
        if (!isVisible) GidStatics.reportSkippedCounts()
    }

    fun fetchGid(
        gidConfig: BaseTConfig?, needSync: Boolean,
        needRefresh: Boolean,
        gidChangedCallback: Gid.GidChangedCallback?, syncWaitingTimeInMS: Long
    ): String {
        // With a null config, buildGidInfo yields an info with a null id, so this returns an empty
        // string.
        if (gidConfig == null) {
            BaseLog.w(TAG, "can't work as tc is null")
            val gid = getGidInfo(gidConfig, gidChangedCallback, needRefresh).id
            return gid ?: ""
        }
        // Sync path: read without refreshing; if the id is empty, force a refresh and, off the
        // main thread only, block up to syncWaitingTimeInMS before reading again. On the main
        // thread the empty id is returned.
        if (needSync && syncWaitingTimeInMS > 0) {
            var gid = getGidInfo(gidConfig, gidChangedCallback, false).id
            if (gid == null || gid.isEmpty()) {
                refreshGid(gidConfig, gidChangedCallback, true)
                if (!ThreadUtils.isOnMainThread()) {
                    GidRequestTask.waitForGid(syncWaitingTimeInMS)
                    gid = getGidInfo(gidConfig, gidChangedCallback, false).id
                } else {
                    BaseLog.w(TAG, "not in work, s not work")
                }
            }
            return gid ?: ""
        }
        val gid = getGidInfo(gidConfig, gidChangedCallback, needRefresh).id
        return gid ?: ""
    }


    /**
     * Returns an empty GidBaseResult when the config is null or the network switch is off;
     * otherwise sends the request on the calling thread.
     */
    @JvmStatic
    fun setGidExtend(gidConfig: BaseTConfig?, key: String?, value: JSONObject?): GidBaseResult {
        if (gidConfig == null) {
            BaseLog.w(TAG, "s g e can't get by ct null")
            return GidBaseResult()
        }
        if (!gidConfig.isSwitchOn(Switcher.NETWORK)) {
            BaseLog.w(TAG, "s g e can't get by n sw")
            return GidBaseResult()
        }
        return GidApi.setGidExtendRequest(gidConfig, key, value)
    }

    @JvmStatic
    fun reportDebugEvent(event: String) {
        GidStatics.updateDisabledEvents(event)
    }

    @JvmStatic
    fun buildGidInfo(gidConfig: BaseTConfig?): GidInfoInternal {
        if (gidConfig == null) {
            BaseLog.w(TAG, "build l g i fail ctx = null")
            return GidInfoInternal(null)
        }
        // A live weakly held info is returned as is, without checking storage again.
        val ref = this.gidInfoRef
        if (ref != null) {
            val existing = ref.get()
            if (existing != null) return existing
        }
        val storageManager = gidConfig.storageManager
        // On the main thread with storage not yet initialized, a placeholder with an empty id is
        // returned and not cached, so a later call reads storage.
        if (ThreadUtils.isOnMainThread()) {
            if (!storageManager.isInitialized) {
                return GidInfoInternal("", gidConfig.isBaseMode, gidConfig.isInGDPR)
            }
        }
        val gid = storageManager.get(Persistence.GID)
        val info = GidInfoInternal(gid, gidConfig.isBaseMode, gidConfig.isInGDPR)
        this.gidInfoRef = WeakReference<GidInfoInternal>(info)
        return info
    }

    /**
     * Looks in order at the memory cache, then the JSON info file, then the plain id file, and
     * returns an id only when it matches this device.
     */
    @JvmStatic
    fun readCachedGid(context: Context?): String {
        val cachedInfo = this.cachedGidInfo
        if (cachedInfo != null) {
            // A mismatch clears the memory cache and returns an empty string without reading the
            // files.
            if (cachedInfo.isDeviceMatch()) {
                return cachedInfo.id
            }
            this.cachedGidInfo = null
            return ""
        }
        if (context == null) {
            return ""
        }
        val infoString = IoUtil.mmapGetFileString(
            File(context.filesDir, "mta_g_1735809414"),
            256
        )
        val gidSimpleInfo: GidSimpleInfo = if (!infoString.isNullOrEmpty()) GsonHelper.toClass(
            infoString,
            GidSimpleInfo::class.java
        ) else {
            val gid = IoUtil.mmapGetFileString(
                File(
                    context.filesDir,
                    "mta_g_1650858146891"
                ), 256
            )
            // The fallback file holds a bare id, wrapped here so it goes through the same device
            // check.
            GidSimpleInfo(if (!gid.isNullOrEmpty()) gid else "")
        }
        // Only matching info is kept in memory; a mismatch leaves the cache empty, so the next
        // call reads the files again.
        if (gidSimpleInfo.isDeviceMatch()) {
            this.cachedGidInfo = gidSimpleInfo
            return gidSimpleInfo.id
        }
        return ""
    }

    @JvmStatic
    fun refreshGid(
        gidConfig: BaseTConfig?, gidChangedCallback: Gid.GidChangedCallback?,
        isForce: Boolean = false, isFromForceGidChange: Boolean = false
    ) {
        if (gidConfig == null) {
            BaseLog.e(TAG, "Can't not run teemo now")
            return
        }
        val backoff = GidRetryBackoff.getInstance()
        // The backoff is put into degraded mode in a test environment.
        backoff.setDegraded(gidConfig.isTestEnvironment())
        val curInfo = buildGidInfo(gidConfig)
        // Refresh is cancelled when the current info reports a version above 1.
        if (curInfo.version > 1) {
            BaseLog.i(
                TAG, "Cancel refresh current version(%s) less than local(%s).",
                1, curInfo.version
            )
            return
        }
        // Non-forced calls stop once the gid is ready; an empty id at that point is reported with
        // code 1003.
        if (!isForce && isGidReady) {
            if (TextUtils.isEmpty(curInfo.id)) {
                GidStatics.reportGetGidFail(
                    1003, 2,
                    backoff.state,
                    "", false
                )
            }
            return
        }

        //启动更新，确保只有一个刷新存在
        if (!isFromForceGidChange && System.currentTimeMillis() - this.lastActiveTime < 1000) {
            // Inside the debounce window an empty id is reported with code 1002. Example: last
            // start at 5000 ms and a call at 5600 ms gives 600 < 1000, so the call is dropped
            // unless it comes from a force change.
            if (TextUtils.isEmpty(curInfo.id)) {
                GidStatics.reportGetGidFail(
                    1002, 2,
                    backoff.state,
                    "", false
                )
            }
            return
        }
        // Stamped before the lock, so a second caller arriving within a second is dropped by the
        // check above.
        this.lastActiveTime = System.currentTimeMillis()
        var runnable: Runnable?
        synchronized(GidHelper::class.java) {
            // The previous updater is removed from both the background thread and the job
            // scheduler before the new one takes its place.
            if (this.currentUpdater != null) {
                ThreadUtils.removeOnAsyncBackgroundThread(this.currentUpdater!!)
                DefaultJobEngine.scheduler().remove(this.currentUpdater!!)
            }
            runnable = GidRequestTask(gidConfig, gidChangedCallback, isFromForceGidChange).also {
                this.currentUpdater = it
            }
            // Backoff state is reset so the new task starts a fresh retry cycle.
            backoff.resetState()
            runnable?.let { ThreadUtils.runOnAsyncBackgroundThread(it) }
        }
        BaseLog.d(
            TAG, "Gid updater started with LAST_ACTIVE_TIME:${this.lastActiveTime}," +
                    " isFromForceRefresh:${isFromForceGidChange}"
        )

        // Runs after every started refresh; its own gates decide whether anything further happens.
        scheduleRetry(gidConfig, gidChangedCallback)
    }

    /**
     * Delegates to GidTokenCache and returns its token, or an empty string when there is no token.
     */
    fun fetchGidWithContext(
        context: Context, gidConfig: BaseTConfig?,
        gidChangedCallback: Gid.GidChangedCallback?, isForceRefresh: Boolean,
        isSync: Boolean, refreshWaitingTime: Long
    ): String {
        return GidTokenCache.getGidToken(
            context, gidConfig, gidChangedCallback,
            isForceRefresh, isSync, refreshWaitingTime
        )?.token ?: ""
    }

    private fun scheduleRetry(
        gidConfig: BaseTConfig?,
        callback: Gid.GidChangedCallback?
    ) {
        if (gidConfig == null) {
            BaseLog.w(TAG, "tctx null, not need check")
            return
        }
        // retryCount starts at 3 and drops by one on each pass that gets past the gates, so passes
        // at 3, 2, 1 and 0 run and the next call stops at -1.
        if (this.retryCount < 0) {
            BaseLog.w(TAG, "all retry end, not need refresh")
            return
        }
        if (!checkFirstRun(gidConfig)) {
            BaseLog.w(TAG, "not f b, not need check")
            return
        }
        // No retries in base mode, under GDPR, without gid privacy control or without main-network
        // permission.
        if (gidConfig.isBaseMode || gidConfig.isInGDPR || !gidConfig.isPrivacyControlOn(PrivacyControl.C_GID) || !AndPermissionClient.allowRequestWithMainNetwork(
                gidConfig,
                "GidHelper"
            )
        ) {
            BaseLog.w(TAG, "don't have the permission, not need refresh")
            return
        }

        // Re-posting this check after 1030 ms gives polling until identifiers show up.
        val taskRunnable = Runnable { this.scheduleRetry(gidConfig, callback) }
        val gidInfo = buildGidInfo(gidConfig)
        if (gidInfo == null) {
            DefaultJobEngine.scheduler().post(taskRunnable, 1030L)
            return
        }
        val oaid = gidInfo.oaid
        val androidId = gidInfo.androidId
        // With both identifiers present no retry is needed, and the counter is set to -1 so later
        // calls stop at once.
        if (!TextUtils.isEmpty(androidId) && !TextUtils.isEmpty(oaid)) {
            BaseLog.e(TAG, "info full, not need refresh!")
            this.retryCount = -1
            return
        }
        --this.retryCount
        val storageManager = gidConfig.storageManager
        var needRetry = false

        // 本地已有而 gid 信息中缺失时需要刷新，本地也没有时延迟再检查
        if (TextUtils.isEmpty(androidId)) {
            // The Android ID is missing from both the info and storage: check again later and skip
            // the OAID step.
            if (TextUtils.isEmpty(storageManager.get(Persistence.D_ANDROID_ID))) {
                DefaultJobEngine.scheduler().post(taskRunnable, 1030L)
                return
            }
            needRetry = true
        }

        if (TextUtils.isEmpty(oaid)) {
            // The OAID is missing in storage too, so a later check is posted, but the method still
            // goes on and may force a refresh for the Android ID case.
            if (TextUtils.isEmpty(storageManager.get(Persistence.DEVICE_ID_OAID))) {
                DefaultJobEngine.scheduler().post(taskRunnable, 1030L)
            } else {
                needRetry = true
            }
        }

        // The forced refresh bypasses the readiness gate; it ends by calling scheduleRetry again,
        // which uses another count.
        if (needRetry) {
            this.refreshGid(gidConfig, callback, true)
        }
    }

    @JvmStatic
    fun queryGidExtend(
        tc: BaseTConfig?, hitCache: Boolean,
        timeout: Int, vararg keys: String
    ): GidExtendResult {
        // With no config or no keys, no request is made and the result carries only the gid.
        if ((tc == null) || keys.isEmpty()) {
            val result = GidExtendResult()
            val gidInfo = buildGidInfo(tc)
            result.setGid(gidInfo.id)
            return result
        }
        val start = SystemClock.elapsedRealtime()
        val mainThread = ThreadUtils.isOnMainThread()
        // Off the main thread, polls once per second for at most timeout rounds until gid privacy
        // control and the network switch are both on; timeout 3 waits at most about three seconds.
        // The main thread never waits.
        if (!mainThread) {
            // 非主线程时等待隐私授权与网络开关打开
            var i = 0
            while (i < timeout) {
                if (!tc.isPrivacyControlOn(PrivacyControl.C_GID) || !tc.isSwitchOn(Switcher.NETWORK)) {
                    try {
                        BaseLog.d(TAG, "wait for p")
                        Thread.sleep(1000)
                    } catch (th: Throwable) {
                        BaseLog.w(TAG, "", th)
                    }
                    i++
                } else {
                    break
                }
            }
        }
        var localHttpStatus = false
        var result = queryGidExtendCached(tc, hitCache, *keys)
        // A retry is needed when HTTP is not 200 or the result failed, or when a non-empty
        // response has no item with status 200. An empty response counts as fine.
        if (result.getHttpCode() != 200 || !result.isSuccess()) {
            // http异常跳过中间的字段判断
            localHttpStatus = true
        } else {

            val clist = result.getResponse()
            if (clist != null && clist.size > 0) {
                // 没有任何一项成功时需要重试
                localHttpStatus = true
                for (item in clist) {
                    if (item.getStatusCode() == 200) {
                        localHttpStatus = false
                        break
                    }
                }
            }
        }
        // 服务端状态异常,或者http异常 进行快速重试
        if (localHttpStatus) {
            // Waits up to 1000 ms on GidExtendTask, then queries once more; the second result is
            // used whatever it is.
            GidExtendTask.await(1000, TimeUnit.MILLISECONDS)
            result = queryGidExtendCached(tc, hitCache, *keys)
        }
        GidStatics.reportGidExtendJobs(
            result.isSuccess(),
            keys, result.getResponse(), result.getHttpCode(),
            result.getState(), SystemClock.elapsedRealtime() - start
        )
        //  更新到缓存中
        updateExtendCache(result, true)
        // The gid is attached only when it is non-null.
        val gidInfo = buildGidInfo(tc)
        val gid = gidInfo.id
        if (null != gid) {
            result.setGid(gid)
        }
        return result
    }

    /**
     * Served from memory only when every key is cached; a single miss throws away the copies
     * already collected and requests all keys over the network.
     */
    private fun queryGidExtendCached(
        tc: BaseTConfig?, hitCache: Boolean,
        vararg keys: String
    ): GidExtendResult {
        val result = GidExtendResult()
        synchronized(GidHelper::class.java) {
            if (hitCache && !extendCache.isEmpty()) {
                var allCached = true
                for (key in keys) {
                    val datachild = extendCache[key]
                    //缓存没有的话 直接检索仓库中的数据
                    if (datachild == null) {
                        allCached = false
                        break
                    }
                    result.addDetail(datachild.fork()) // 使用副本数据
                }
                if (allCached) {
                    // 组装Header
                    result.setState(1)
                    // A full cache hit is presented as a successful HTTP 200 response with state
                    // 1.
                    result.setHttpCode(200)
                    return result
                }
            }
        }
        BaseLog.d(TAG, "not find cache now!")
        // tc must be non-null here; queryGidExtend already returns early for a null config.
        return GidApi.getGidExtendRequest(tc!!, *keys)
    }

    /**
     * With singleSource, entries are merged by type; otherwise the whole cache is replaced. Items
     * with a null or empty type are skipped in both modes.
     */
    @JvmStatic
    fun updateExtendCache(data: GidExtendResult?, singleSource: Boolean) {
        if (data == null || data.getResponse() == null) {
            BaseLog.d(TAG, "input data is null")
            return
        }
        val clist = data.getResponse()
        synchronized(GidHelper::class.java) {
            if (singleSource) {
                for (item in clist) {
                    if (item == null) continue
                    if (item.getType().isNullOrEmpty()) continue
                    extendCache[item.getType()] = item
                }
            } else {
                extendCache.clear()
                for (item in clist) {
                    if (item == null) continue
                    if (item.getType() .isNullOrEmpty()) continue
                    extendCache[item.getType()] = item
                }
            }
        }
        // The whole cache is written to the log only at debug level or below.
        if (BaseLog.getLevel() <= Log.DEBUG) {
            BaseLog.d(TAG, "g-e update: $extendCache")
        }
    }

    /**
     * Posts a background extend fetch only when gid privacy control and the network switch allow
     * it.
     */
    @JvmStatic
    fun prefetchGidExtend(gidConfig: BaseTConfig?) {
        if (gidConfig == null) {
            BaseLog.w(TAG, "g e can't get by ct null")
            return
        }
        if (!gidConfig.isPrivacyControlOn(PrivacyControl.C_GID)) {
            BaseLog.w(TAG, "g e can't get by p")
            return
        }
        if (!gidConfig.isSwitchOn(Switcher.NETWORK)) {
            BaseLog.w(TAG, "g e can't get by n sw")
        } else {
            DefaultJobEngine.scheduler().post(GidExtendTask(gidConfig))
        }
    }

    @JvmStatic
    fun requestGidExtendAsync(gidConfig: BaseTConfig?, type: String, value: JSONObject) {
        if (gidConfig == null) {
            BaseLog.w(TAG, "s g e can't get by ct null")
            return
        }
        // With the network switch off, the failure is reported together with the type and value
        // instead of being queued.
        if (!gidConfig.isSwitchOn(Switcher.NETWORK)) {
            BaseLog.w(TAG, "s g e can't get by n sw")
            GidStatics.reportGidExtendSetFail(
                "net switch deny!",
                "type:" + type + ", extra=" + value, 0
            )
        } else {
            DefaultJobEngine.scheduler().post(GidExtendRetryTask(gidConfig, type, value))
        }
    }

    /**
     * Must follow each successful tryStartForceRefresh so that later force refreshes can start.
     */
    @JvmStatic
    fun finishForceRefresh() {
        forceRefreshing.set(false)
        BaseLog.d(TAG, "Force refresh completed")
    }
}
