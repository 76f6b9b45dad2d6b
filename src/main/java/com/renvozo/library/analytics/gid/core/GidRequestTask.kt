/*
 * Obtains or refreshes a server-issued device identifier (GID) on the job scheduler thread and
 * publishes each result. run() first checks once whether the stored device model differs from
 * Build.MODEL, then checks network permission and privacy switches and refreshes the stored
 * Android ID before calling updateGid. updateGid loads the stored and current GidInfoInternal,
 * uses isGidExpired to decide whether a request is needed, and posts to each refresh URL in turn.
 * Results are persisted through saveGidInfo, which also clears GidHelper's cache, wakes waitForGid
 * callers, invokes the change callback and sends a local broadcast. Failures go to scheduleRetry,
 * and while GidHelper.isForceRefreshing is set, tasks not created for a force refresh neither
 * write nor retry.
 */
package com.renvozo.library.analytics.gid.core

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.util.Base64

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.contract.Gid
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.job.DefaultJobEngine
import com.renvozo.library.analytics.base.lifecycle.ActivityLifecycleFactory
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.network.NetworkClient
import com.renvozo.library.analytics.base.network.NetworkFactory
import com.renvozo.library.analytics.base.permission.AndPermissionClient
import com.renvozo.library.analytics.base.storage.Persistence
import com.renvozo.library.analytics.base.utils.DeviceUtil
import com.renvozo.library.analytics.base.utils.GsonHelper
import com.renvozo.library.analytics.base.utils.IoUtil
import com.renvozo.library.analytics.base.utils.OaIdManagerUtils
import com.renvozo.library.analytics.base.utils.StringUtil
import com.renvozo.library.analytics.gid.GidInfo
import com.renvozo.library.analytics.gid.NotifyConstants
import com.bradalin.dart.GidInfoInternal
import com.bradalin.dart.GidResBean
import com.bradalin.dart.GidSimpleInfo
import com.bradalin.dart.GidToken

import org.json.JSONObject

import java.io.File

/**
 * UDID 请求任务
 */
class GidRequestTask(
    private val mGidConfig: BaseTConfig,
    private val mGidChangedCallback: Gid.GidChangedCallback?,
    private val mIsFromForceRefresh: Boolean = false
) : Runnable {
    /**
     * State here is shared by every task instance in the process: the once-only device-check flag,
     * the Android ID retry counter, the class load timestamp used in success timing, and the
     * monitor used by waitForGid.
     */
    companion object {
        private const val TAG = "UGR"

        /**
         * 是否已校验过设备信息
         */
        @Volatile
        private var isDeviceChecked = false
        /**
         * AndroidId更新失败重试次数
         */
        private var androidIdRetryCount = 0

        // 类加载时间
        private val classLoadTime = SystemClock.elapsedRealtime()

        /**
         * Monitor that waitForGid waits on and that saveGidInfo notifies after storing a non-empty
         * id.
         */
        private val lock = Any()

        /**
         * 等待直至UDID获取完毕
         * @param syncWaitingTimeInMS Long
         */
        fun waitForGid(syncWaitingTimeInMS: Long) {
            // Returns after the timeout or after a notifyAll from saveGidInfo, without saying
            // which, so callers must read the id again afterwards. A notify sent before the wait
            // starts is not remembered, and a timeout of 0 waits until notified.
            synchronized(lock) {
                try {
                    (lock as Object).wait(syncWaitingTimeInMS)
                } catch (t: Throwable) {
                    // An interrupt or other throwable is only logged, and the method returns
                    // early.
                    BaseLog.w(TAG, "$t")
                }
            }
        }

        /**
         * 重试获取GID
         */
        private fun scheduleRetry(gidConfig: BaseTConfig, runnable: Runnable) {
            // The attempt count is raised before isStateActive is read, so the check counts the
            // attempt that just failed.
            GidRetryBackoff.getInstance().increaseState()
            if (GidRetryBackoff.getInstance().isStateActive) {
                BaseLog.d(
                    TAG,
                    "retryGid currentNum:" + GidRetryBackoff.getInstance().state
                )
                // Only the runnable registered as GidHelper.currentUpdater may repost itself. A
                // task that has been replaced stops here and does not queue a retry next to the
                // newer one.
                synchronized(GidHelper::class.java) {
                    if (runnable !== GidHelper.currentUpdater) {
                        BaseLog.d(TAG, "Gid change runnable")
                        return
                    }
                }
                // Removing any pending copy first keeps the same runnable from being queued twice
                // with different delays.
                DefaultJobEngine.scheduler()
                    .remove(runnable)
                DefaultJobEngine.scheduler().post(
                    runnable, GidRetryBackoff.getInstance().delay.toLong()
                )

                // The level is recorded only while the backoff allows retries. It is set to 1,
                // then to 3 when preLinkGidRequest reports a pre-link, otherwise to 2, and
                // reportGetGidSuccess later sends it.
                if (GidHelper.enabled && GidRetryBackoff.getInstance().shouldRetry()) {
                    GidRetryBackoff.getInstance().level = 1

                    // 可预连接时使用级别 3，否则使用级别 2
                    var level = 2

                    val isIpLinkEnabled: Boolean = GidApi.preLinkGidRequest(gidConfig)
                    if (isIpLinkEnabled) {
                        level = 3
                    }
                    GidRetryBackoff.getInstance().level = level
                }
                return
            }

            // Retries are exhausted: clearing currentUpdater lets a new task be registered, and
            // resetting the backoff starts the next sequence from zero.
            synchronized(GidHelper::class.java) {
                GidHelper.currentUpdater = null
            }
            GidRetryBackoff.getInstance().resetState()
            BaseLog.d(TAG, "all retry end!")
        }

        /**
         * 判断Gid相关信息是否变化
         * @param curInfo GidInfoInternal
         * @param localInfo GidInfoInternal
         * @return Boolean
         */
        fun isInfoChanged(curInfo: GidInfoInternal, localInfo: GidInfoInternal): Boolean {
            // Returns true as soon as any one of nine identifiers differs: imei, androidId, oaid,
            // iccId, mac, adsId, guuId, aaid or deviceModel. id, status, vaid and the timestamps
            // are not compared.
            return !(StringUtil.equal(
                curInfo.imei,
                localInfo.imei
            ) && StringUtil.equal(
                curInfo.androidId, localInfo.androidId
            ) && StringUtil.equal(
                curInfo.oaid, localInfo.oaid
            ) && StringUtil.equal(
                curInfo.iccId, localInfo.iccId
            ) && StringUtil.equal(
                curInfo.mac, localInfo.mac
            ) && StringUtil.equal(curInfo.adsId, localInfo.adsId) && StringUtil.equal(
                curInfo.guuId, localInfo.guuId
            )
                    && StringUtil.equal(curInfo.aaid, localInfo.aaid)
                    && StringUtil.equal(curInfo.deviceModel, localInfo.deviceModel)
            )
        }
    }

    /**
     * 当前及本地曾记录的GidInfo
     */
    private var localGidInfo: GidInfoInternal? = null
    /**
     * localGidInfo is read from storage only while it is null, so retries of the same instance
     * keep it. currentGidInfo is rebuilt on every attempt.
     */
    private var currentGidInfo: GidInfoInternal? = null

    /**
     * 执行UDID 获取请求
     * @return Boolean 请求与Response处理完毕时该值为true，否则为false
     */
    private fun performGidRequest(): Boolean {
        // The return value decides whether to retry: true ends the attempt, false makes updateGid
        // schedule a retry. Missing infos, empty request data and unparseable responses are
        // reported and return true, so no retry follows them.
        BaseLog.d(TAG, "Post: started.")

        val localGidInfo = localGidInfo
        val currentGidInfo = currentGidInfo
        if (localGidInfo == null || currentGidInfo == null) {
            GidStatics.reportGetGidFail(
                1008,
                2,
                GidRetryBackoff.getInstance().state, "loc:" +
                        "$localGidInfo, cur:$currentGidInfo",
                false
            )
            return true
        }

        val config = mGidConfig

        val token =
            GidTokenCache.loadToken(config.context, true)
        // The wrapper builds the request body from both infos and the cached token, and later
        // parses the response. The same instance must do both.
        val requestCore: GidRequestCore<GidResBean> = GidInfoWrapper(
            config, currentGidInfo, localGidInfo, token
        )
        // 生成请求数据
        val requestData = requestCore.buildRequestData()

        if (requestData == null || requestData.size == 0) {
            GidStatics.reportGetGidFail(
                1007,
                2, GidRetryBackoff.getInstance().state, "", false
            )
            BaseLog.e(TAG, "P: f build r data.")
            return true
        } else {
            BaseLog.d(
                TAG,
                "P: r data len:" + requestData.size
            )
        }

        val networkClient = NetworkFactory.createClient(config.isTestEnvironment)

        // Perform GID request
        val reqStartTime = SystemClock.elapsedRealtime()
        val urls = GidApi.getRefreshGidUrls(config)

        // errorHandled ends each pass meaning "try the next URL". A failed post sets it true only
        // for error codes 2, 3, 5 or 6. Success or any other error breaks out with that response.
        // Example: with URLs A and B, if A fails with code 3 and B succeeds, B's response is
        // parsed. If the list is empty, the flag stays true.
        var errorHandled = true
        var response: NetworkClient.HttpResponse? = null
        var responseData: ByteArray? = ByteArray(0)
        for (url in urls) {
            response = networkClient.post(url, requestData)
            responseData = response.body

            errorHandled = responseData == null ||
                    response.errorCode != 0
            if (errorHandled) {
                var errorMsg = response.errorMsg
                errorMsg = if (TextUtils.isEmpty(errorMsg)) {
                    ("P: h r data is null. code: " + response.httpCode
                            + ", " + url)
                } else {
                    "$errorMsg, $url"
                }
                BaseLog.e(TAG, errorMsg)
                GidStatics.reportGetGidFail(
                    1008,
                    1,
                    GidRetryBackoff.getInstance().state, errorMsg, false
                )

                // 仅这些网络错误码继续尝试下一个地址
                errorHandled =
                    (response.errorCode == 2
                            || response.errorCode == 3
                            || response.errorCode == 5
                            || response.errorCode == 6)
            }
            if (!errorHandled) {
                break
            }
        }

        // Every URL failed with one of the listed codes, or there were none, so false is returned
        // to get a retry.
        if (errorHandled) {
            BaseLog.d(
                TAG,
                "c l f size=" + urls.size
            )
            return false
        }

        BaseLog.d(
            TAG, "P: h r code:" + response?.httpCode
        )

        var gidInfo: GidInfoInternal? = null
        var gidToken: GidToken? = null
        // Exceptions from parsing are logged and handled like a null result below.
        try {
            val data =
                requestCore.parseResponseData(
                    responseData
                )
            if (data != null) {
                gidInfo = data.gidInfoInternal
                gidToken = data.gidToken
            }
        } catch (t: Throwable) {
            BaseLog.e(TAG, t.toString())
        }
        if (gidInfo == null) {
            GidStatics.reportGetGidFail(
                1009,
                1, GidRetryBackoff.getInstance().state,
                "P: h r data parse error, length=" + responseData?.size,
                false
            )
            BaseLog.e(
                TAG,
                "P: h res data parse error, length=" + responseData?.size
            )
            return true
        }

        // The status is narrowed to Short before widening, so only its low 16 bits count. For
        // example, 65537 becomes 1.
        val status = gidInfo.status.toShort().toInt()
        BaseLog.d(
            TAG,
            "P: h res gid status:$status"
        )

        when (status) {
            // Statuses 1 and 2 are accepted. The info is saved, the cached g tag is updated and
            // any returned token replaces the cached one.
            1, 2 -> {
                // Read from the previously stored info before saveGidInfo overwrites it: true when
                // that info already had a non-empty id.
                val isFirstInstall = this.localGidInfo?.run {
                    !TextUtils.isEmpty(id)
                } ?: false

                saveGidInfo(gidInfo, mIsFromForceRefresh)
                BaseLog.d(
                    TAG,
                    "P: up local info:$gidInfo"
                )
                // 更新g值
                EventDeviceInfoHelper.setCacheGTagToJson(gidInfo.id, gidInfo.status.toInt())

                gidToken?.let {
                    BaseLog.d(
                        TAG,
                        "P:t-k ex"
                    )
                    GidTokenCache.saveToken(config.context, it)
                } ?: run {
                    BaseLog.d(TAG, "P:t-k null")
                }

                // The flag is read and set under the GidHelper class lock, so only the first
                // successful request in the process reports success timing. The duration is
                // measured from just before the URL loop. The second time value is measured from
                // when the companion was loaded.
                var refreshing = false
                synchronized(GidHelper::class.java) {
                    refreshing = GidHelper.refreshing
                    // 只统计第一次计算GID的成功时间
                    if (!refreshing) {
                        GidHelper.refreshing = true
                    }
                }

                // 只统计第一次计算GID的成功时间
                if (!refreshing) {
                    val endTime = SystemClock.elapsedRealtime()
                    val duration = (endTime - reqStartTime).toInt()
                    GidStatics.reportGetGidSuccess(
                        GidRetryBackoff.getInstance().state,
                        duration,
                        (endTime - classLoadTime).toInt(),
                        isFirstInstall,
                        GidRetryBackoff.getInstance().level
                    )
                }
                return true
            }
            // Reported and retried, and the stored info is left as it is.
            100 -> {
                GidStatics.reportGetGidFail(
                    status,
                    1, GidRetryBackoff.getInstance().state, "", false
                )
                return false
            }
            // The stored info is cleared before retrying. This instance keeps its loaded
            // localGidInfo, because loadGidInfos reads storage only while that field is null.
            202 -> {
                saveGidInfo(null, mIsFromForceRefresh)
                BaseLog.d(
                    TAG, "P: c local info and try again."
                )
                GidStatics.reportGetGidFail(
                    status,
                    1, GidRetryBackoff.getInstance().state, "", false
                )
                return false
            }
            else -> {
                // Any other status is reported under 1008 and falls through to return false, which
                // causes a retry.
                GidStatics.reportGetGidFail(
                    1008,
                    1, GidRetryBackoff.getInstance().state,
                    "http code: " + response?.httpCode, false
                )
                BaseLog.e(
                    TAG,
                    "P: ot error, do self~~"
                )
            }
        }
        return false
    }

    /**
     * 加载当前与本地的GidInfo
     * @return Boolean 加载结果
     */
    private fun loadGidInfos(): Boolean {
        // Any throwable while building either info makes this return false, and updateGid reports
        // it as a prepare failure.
        try {
            if (localGidInfo == null) {
                val storedInfo = mGidConfig.storageManager[Persistence.GID] as String?
                localGidInfo = GidInfoInternal(
                    storedInfo,
                    mGidConfig.isBaseMode,
                    mGidConfig.isInGDPR
                )
            }
            BaseLog.d(
                TAG,
                "mLocalGidInfo -> $localGidInfo"
            )

            // Built from the live config each time, so it reflects the device's current
            // identifiers.
            currentGidInfo =
                GidInfoInternal(mGidConfig)
            BaseLog.d(TAG, "mCurGidInfo -> $currentGidInfo")

            return true
        } catch (t: Throwable) {
            BaseLog.d(
                TAG, "p f $t"
            )
            return false
        }
    }

    /**
     * 检查设备型号是否变化，若型号变化而 GUU 未变，
     * 则重置设备相关信息。
     */
    private fun checkDeviceChange() {
        // isDeviceChecked is set only on the paths that finish a comparison. If no info or model
        // is available, or the context or storage is null, the check runs again on the next run().
        if (!isDeviceChecked) {
            BaseLog.d(TAG, "d checked")
            val curGidInfo = GidHelper.buildGidInfo(
                mGidConfig
            )
            val model = curGidInfo?.deviceModel
            val modelNullOrEmpty = model.isNullOrEmpty()

            if (curGidInfo != null && !modelNullOrEmpty) {

                // The stored model matches the running device, so nothing has changed.
                if (TextUtils.equals(model, Build.MODEL)) {
                    isDeviceChecked = true
                    return
                }

                val storageManager = mGidConfig.storageManager
                val context = mGidConfig.context

                if (context == null || storageManager == null) return
                val libGuid = curGidInfo.guuId
                val runningGuid = storageManager[Persistence.D_G_UUID] as String?

                if (!TextUtils.equals(libGuid, runningGuid)) {
                    isDeviceChecked = true
                    return
                }

                // The flag is set before the reset steps, so a throw partway through does not
                // start the reset again in this process.
                isDeviceChecked = true
                BaseLog.d(TAG, "Guu change!")

                // 移除 token 缓存
                GidTokenCache.clear(context)

                // The Android ID, OAID, ADID and GUU are fetched again and persisted, and the
                // cached token is dropped first, so the next request describes the new device.
                val androidId = DeviceUtil.IdentifyUtil.getAndroidId(
                    context,
                    "", mGidConfig
                )
                storageManager.put(Persistence.D_ANDROID_ID, androidId)
                // 重新获取 oaid
                OaIdManagerUtils.resetOaid(mGidConfig)
                OaIdManagerUtils.initAndGetOaidSync(mGidConfig)
                OaIdManagerUtils.resetADID(mGidConfig)
                OaIdManagerUtils.reGetADIDSync(mGidConfig)
                // 重新生成GUU
                val guu = DeviceUtil.IdentifyUtil.getGUUID(context, null, true, mGidConfig)
                storageManager.put(Persistence.D_G_UUID, guu)

                // 更新缓存要使用的信息
                val lastG = curGidInfo.status
                // An empty id makes isGidExpired report expiry on the next check, which forces a
                // fresh request. updateAt is set to now and version to 1.
                curGidInfo.id = ""
                curGidInfo.status = lastG
                curGidInfo.updateAt = System.currentTimeMillis()
                curGidInfo.version = 1
                saveGidInfo(curGidInfo, mIsFromForceRefresh)
            }
        }
    }

    /**
     * 更新 UDID 值
     */
    private fun updateGid() {
        // The steps run in order: load the infos, skip the request if the GID is still valid,
        // otherwise request it and then either reset the backoff or schedule a retry.
        if (!loadGidInfos()) {
            BaseLog.e(TAG, "G p Failed.")
            GidStatics.reportGetGidFail(
                1008,
                2, GidRetryBackoff.getInstance().state,
                "prepare fail", false
            )
            return
        }
        // Nothing to refresh, so the backoff is reset and no request is sent.
        if (!isGidExpired()) {
            BaseLog.i(
                TAG,
                "G n u on check."
            )
            GidRetryBackoff.getInstance().resetState()
            return
        }

        val ret = performGidRequest()

        // A force refresh started while this non-forced request ran. The result is dropped without
        // a retry or a backoff reset, and saveGidInfo would also have refused the write.
        if (!mIsFromForceRefresh && GidHelper.isForceRefreshing) {
            BaseLog.d(
                TAG,
                "G u abort: f-r in progress, $ret"
            )
            return
        }

        if (!ret) {
            BaseLog.e(
                TAG,
                "G u F! try r."
            )
            scheduleRetry(mGidConfig, this)
        } else {
            GidRetryBackoff.getInstance().resetState()
            BaseLog.i(TAG, "G u completed.")
        }
    }

    override fun run() {
        val config = this.mGidConfig ?: run {
            GidStatics.reportGetGidFail(
                1004,
                2, GidRetryBackoff.getInstance().state, "", false
            )
            GidRetryBackoff.getInstance().resetState()
            return
        }

        // The flag stays true for the whole run, and the finally block clears it even after early
        // returns or exceptions.
        GidHelper.gidReady = true
        try {
            // The device-change check runs before the force-refresh, permission and privacy
            // checks.
            checkDeviceChange()

            if (!mIsFromForceRefresh && GidHelper.isForceRefreshing) {
                BaseLog.d(
                    TAG,
                    "G u abort: f-r in progress"
                )
                return
            }

            // A failed check uses up one backoff step through scheduleRetry, like a failed
            // request.
            if (!checkPermissionAndPrivacy(config)) {
                scheduleRetry(config, this)
                return
            }

            // updateGid runs only when the app is visible and updateAndroidId did not post a
            // delayed task. When the app is not visible, this run ends with no request and no
            // retry.
            if (ActivityLifecycleFactory.getCurrentAppSupportedVisible()
                && !updateAndroidId(config)
            ) {
                BaseLog.d(
                    TAG,
                    "= uc = $androidIdRetryCount"
                )
                updateGid()
            }
        } finally {
            GidHelper.gidReady = false
        }
    }

    /**
     * 检查保活检查策略+网络访问权限
     * @return Boolean
     */
    private fun checkPermissionAndPrivacy(gidConfig: BaseTConfig): Boolean {
        //检查保活检查策略+网络访问权限
        if (!AndPermissionClient.allowRequestWithMainNetwork(
                gidConfig,
                TAG
            )
        ) {
            GidStatics.reportGetGidFail(
                1001,
                2, GidRetryBackoff.getInstance().state, "", false
            )
            return false
        } else {
            // A passed network check is still reported, with code -1001, before the privacy switch
            // is examined.
            GidStatics.reportGetGidFail(
                -1001,
                2, GidRetryBackoff.getInstance().state, "", false
            )
        }

        //检查隐私策略开关
        if (!gidConfig.isPrivacyControlOn(PrivacyControl.C_GID)) {
            GidStatics.reportGetGidFail(
                1005,
                2, GidRetryBackoff.getInstance().state, "", false
            )
            return false
        }
        return true
    }

    /**
     * Returns true only when it has posted a new delayed task. In that case the caller skips
     * updateGid for this run.
     */
    private fun updateAndroidId(gidConfig: BaseTConfig?): Boolean {
        if (gidConfig == null) return true
        if (gidConfig.isPrivacyControlOn(PrivacyControl.C_ANDROID_ID)) {
            val androidId = DeviceUtil.IdentifyUtil.getAndroidId(
                gidConfig.context,
                null, gidConfig
            )
            if (androidId == null || androidId.isEmpty()) {
                // An empty Android ID is retried up to three times with delays of 1000, 2000 and
                // 3000 ms, using a counter shared by all instances and also written to storage.
                // After the third retry the counter returns to 0 and false lets the request go
                // ahead.
                if (androidIdRetryCount < 3) {
                    androidIdRetryCount++
                    gidConfig.storageManager.put(
                        Persistence.N_ANDROID_UPDATE_COUNT,
                        androidIdRetryCount.toString()
                    )
                    val delay = 1000L * androidIdRetryCount
                    BaseLog.d(
                        TAG,
                        "up A id == null uc = " + androidIdRetryCount + " delay = " + delay
                    )
                    // The new task is built without the force-refresh flag, so it takes the
                    // default false.
                    DefaultJobEngine.scheduler().post(
                        GidRequestTask(
                            mGidConfig,
                            mGidChangedCallback
                        ), delay
                    )
                    return true
                } else {
                    androidIdRetryCount = 0
                }
            } else {
                // Storage is written only when the value differs from the persisted one.
                if (androidId != gidConfig
                        .storageManager[Persistence.D_ANDROID_ID] as String?
                ) {
                    gidConfig.storageManager.put(Persistence.D_ANDROID_ID, androidId)
                }
                BaseLog.d(
                    TAG,
                    "up A id != null uc = $androidIdRetryCount"
                )
            }
        }
        return false
    }

    /**
     * 保存通过接口获得的新的[GidInfoInternal]信息
     * @param info GidInfoInternal
     */
    private fun saveGidInfo(info: GidInfoInternal?, isFromForceRefresh: Boolean) {
        // While a force refresh is running, only a task created for it may overwrite the stored
        // GID.
        if (!isFromForceRefresh && GidHelper.isForceRefreshing) {
            BaseLog.d(TAG, "GID write blocked: force refresh in progress")
            return
        }

        // When info is null, infoStr is null and that null is passed to storage. Otherwise the
        // Base64 JSON written here is what loadGidInfos later passes to GidInfoInternal.
        val infoStr = info?.let {
            Base64.encodeToString(
                JSONObject()
                    .put("Id", it.id)
                    .put("Status", it.status)
                    .put("UpdateAt", it.updateAt)
                    .put("Imei", it.imei)
                    .put("IccId", it.iccId)
                    .put("Mac", it.mac)
                    .put("AndroidId", it.androidId)
                    .put("DeviceModel", it.deviceModel)
                    .put("AdsId", it.adsId)
                    .put("GuuId", it.guuId)
                    .put("Ver", it.version)
                    .put("VAID", it.vaid)
                    .put("OAID", it.oaid)
                    .put("AAID", it.aaid)
                    .put("d_i_time", it.dITime)
                    .toString()
                    .toByteArray(), Base64.DEFAULT
            )
        }

        mGidConfig.storageManager.put(Persistence.GID, infoStr)

        // 清除缓存
        GidHelper.clearGidInfoCache()
        info?.let {
            val g = it.id
            // The file write and the notifyAll happen only for a non-empty id. A cleared or
            // id-less save does not wake waitForGid callers.
            if (!g.isNullOrEmpty()) {
                val context = mGidConfig.context
                if (context != null && !mGidConfig.isTestEnvironment) {
                    // 写入g文件
                    val model = info.deviceModel
                    // When the info has no model, the simple-info record uses Build.MODEL.
                    val gStr = GsonHelper.toString(
                        GidSimpleInfo(
                            g,
                            (if (TextUtils.isEmpty(model)) Build.MODEL else model)
                                ?: ""
                        )
                    )
                    IoUtil.mmapSetFileString(File(context.filesDir, "mta_g_1735809414"), gStr, 256)
                }

                synchronized(lock) {
                    (lock as Object).notifyAll()
                }
            }
        }
        // The callback always runs on the scheduler thread: directly if the current thread is that
        // thread, otherwise posted to it.
        if (DefaultJobEngine.scheduler().getSchedulerThread() === Thread.currentThread()) {
            mGidChangedCallback?.onGidChanged(info)
        } else {
            DefaultJobEngine.scheduler().post { mGidChangedCallback?.onGidChanged(info) }
        }

        // The broadcast is sent for null info too, so listeners also learn when the GID is
        // cleared.
        broadcastGidInfo(info)
    }

    /**
     * 广播通知 GidInfo 变化
     * @param info GidInfoInternal?
     */
    private fun broadcastGidInfo(info: GidInfoInternal?) {
        // 广播通知
        val context: Context? = mGidConfig.context
        if (context != null) {
            // A null info becomes an empty GidInfo, so receivers always get a JSON extra.
            val infoStr = GsonHelper.toString(if (info == null) GidInfo() else GidInfo(info))
            val intent = Intent().apply {
                action = NotifyConstants.ACTION_GID_INFO_CHANGE
                putExtra(NotifyConstants.EXTRA_GID_INFO_CHANGED_EVENT, infoStr)
            }
            // LocalBroadcastManager delivers only within this app's process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    /**
     * 判断当前设备上的 GidInfo 是否已过期。
     * [updateGid] 在发起请求前调用此方法。
     * @return Boolean
     */
    fun isGidExpired(): Boolean {
        // Checked in order: no stored info, empty stored id, stored info too old, no current info,
        // missing or short GUU, and finally any identifier change. The first match returns true.
        val localGidInfo = localGidInfo
        if (localGidInfo == null) {
            BaseLog.d(TAG, "lI:$localGidInfo")
            return true
        } else if (TextUtils.isEmpty(localGidInfo.id)) {
            BaseLog.d(TAG, "C: not find!")
            return true
        } else {
            /*
             * 'g'缓存有效期为1天（测试环境5分钟），当前时间与上次获得'g'的时间差大于该值时，认为'g'已失效。
             */
            val cacheTimeout: Long =
                if (mGidConfig.isTestEnvironment) {
                    5 * 60 * 1000
                } else {
                    24 * 60 * 60 * 1000
                }

            val currentMillis = System.currentTimeMillis()
            if (currentMillis - localGidInfo.updateAt > cacheTimeout) {
                BaseLog.d(TAG, "C: timed out!")
                return true
            }
        }

        val currGidInfo = currentGidInfo
        if (currGidInfo == null) {
            BaseLog.d(TAG, "cl:$currGidInfo")
            return true
        } else {
            // A GUU that is null or 36 characters or fewer is regenerated with the forcing flag.
            // It is put on currGidInfo so the coming request carries it, and the GID counts as
            // expired.
            val guidNew = DeviceUtil.IdentifyUtil.getGUUID(mGidConfig.context, null, mGidConfig)
            if (guidNew == null
                || guidNew.length <= 36
            ) {
                currGidInfo.guuId = DeviceUtil.IdentifyUtil.getGUUID(
                    mGidConfig.context,
                    null, true, mGidConfig
                )
                BaseLog.d(
                    TAG,
                    "changed g = " + currGidInfo.guuId
                )
                return true
            } else {
                // Otherwise the GID is expired only if an identifier differs from the stored one.
                val isInfoChanged =
                    isInfoChanged(currGidInfo, localGidInfo)
                if (isInfoChanged) {
                    BaseLog.i(
                        TAG,
                        "C: device changed!"
                    )
                    return true
                }
            }
        }
        return false
    }
}
