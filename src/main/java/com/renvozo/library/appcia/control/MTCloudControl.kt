/*
 * Keeps a cloud-control configuration. Init first loads the cached JSON from a file in the app's
 * files directory into the shared control state. It then fetches a fresh copy on a background
 * thread, either at once or, when delay-on-visible is set, the first time the app becomes visible.
 * A fetch runs only in the main process and needs a gid from BasicConfig; while the gid is empty
 * it retries after 1, 3 and 5 seconds, then sends without it. A response state of 1 or 2 writes
 * the body to the cache file, reparses it into mControlState and reports success to the refresh
 * callback.
 */
package com.renvozo.library.appcia.control

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.renvozo.library.analytics.base.utils.DeviceLevelCollector
import com.renvozo.library.appcia.base.activitytask.ActivityTaskDetective
import com.renvozo.library.appcia.base.cc.MTControlBean
import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.service.ICloudControlService
import com.renvozo.library.appcia.base.utils.AppUtil
import com.renvozo.library.appcia.base.utils.BasicConfig
import com.renvozo.library.appcia.base.utils.FileChannelUtils
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.datafinder.ICloudControlCallback
import com.renvozo.library.datafinder.MTDataFinder
import com.renvozo.library.eva.Eva
import java.io.File
import java.nio.charset.StandardCharsets
import java.util.concurrent.atomic.AtomicBoolean

object MTCloudControl : ICloudControlService {
    private const val TAG = "MTCloudControl"
    private const val KEY_CLOUD_CONTROL = "mtac_cc_config"

    /**
     * Set by init; most methods take their Context from here and return early while it is null.
     */
    internal var mInitConfig: InitConfig? = null
    private var mControlState: MTControlState = MTControlState()
    /**
     * Raw JSON last loaded from the cache or the server, returned as-is by getApplyConfig.
     */
    private var mCurrentConfig: String = ""
    /**
     * When true, init skips its fetch and leaves it to runTryRegisterTask; it must be set before
     * init and before tryRegisterOnAppVisible to take effect.
     */
    private var delayCcOnVisible: Boolean = false

    /**
     * Makes sure runTryRegisterTask schedules the delayed fetch only once.
     */
    private val isDelayFetched = AtomicBoolean(false)

    fun init(config: InitConfig) {
        mInitConfig = config
        // The cache is read first so mControlState holds the last saved config before any network
        // result arrives.
        readCacheControlConfig(config.mContext)
        if (!delayCcOnVisible) {
            safeCallAppCIABackgroundThread { fetchControlConfig() }
        }
    }

    /**
     * Loads only the cached config, storing no Context and starting no fetch, so callers can read
     * control state before init.
     */
    fun preInitGetConfig(context: Context?, debug: Boolean): MTControlState {
        readCacheControlConfig(context)
        return mControlState
    }

    fun setDelayCcOnVisible(delayCcOnVisible: Boolean) {
        this.delayCcOnVisible = delayCcOnVisible
    }

    internal fun tryRegisterOnAppVisible(activityTaskDetective: ActivityTaskDetective) {
        if (delayCcOnVisible) {
            activityTaskDetective.setOnAppVisibleListener { runTryRegisterTask() }
        }
    }

    @JvmStatic
    fun runTryRegisterTask() {
        // fetch only once, on the first time the app becomes visible
        if (!isDelayFetched.get()) {
            safeCallAppCIABackgroundThread { fetchControlConfig() }
            isDelayFetched.set(true)
        }
    }

    /**
     * gid 获取是异步的, 极端情况下可能会导致拉不到配置. 所以需要重试, 重试间隔如下
     */
    private val GID_RETRY_DELAY_IN_MS = longArrayOf(1000, 3000, 5000)
    private var mGidRetryHandler: Handler? = null
    /**
     * Counts the retries taken while the gid is empty; it is never reset, so the three retries
     * apply once per process.
     */
    private var mGidNullRetryTimes = 0

    private fun fetchControlConfig() {
        AppCIALog.d1(TAG, "start fetchControlConfig")
        val context = mInitConfig?.mContext ?: return
        if (!AppUtil.isMainProcess(context)) {
            AppCIALog.d1(TAG, "isMainProcess false, ignore fetchControlConfig")
            return
        }
        var gid = BasicConfig.gid
        // gidEx is the fallback when gid is null or empty.
        if (gid.isNullOrEmpty()) {
            gid = BasicConfig.gidEx
        }

        // With no gid, the calls wait 1000, 3000 and 5000 ms; the fourth call finds
        // mGidNullRetryTimes equal to 3 and fetches without a gid.
        if (gid.isNullOrEmpty()
            && mGidNullRetryTimes < GID_RETRY_DELAY_IN_MS.size
        ) {
            val retryDelay = GID_RETRY_DELAY_IN_MS[mGidNullRetryTimes]
            if (mGidRetryHandler == null) {
                // The main-looper Handler only schedules the retry; the posted block moves the
                // work back to a background thread.
                mGidRetryHandler = Handler(Looper.getMainLooper())
            }
            mGidRetryHandler?.postDelayed({
                safeCallAppCIABackgroundThread { fetchControlConfig() }
            }, retryDelay)
            mGidNullRetryTimes++
            AppCIALog.d1(TAG, "gid is null, enter retry, now has retry: $mGidNullRetryTimes, wait=$retryDelay")
            return
        }

        mGidRetryHandler = null
        MTDataFinder.getCloudControl(
            getQueryParam(gid),
            object : ICloudControlCallback {
                override fun onCallback(
                    state: Int,
                    body: ByteArray,
                    httpCode: Int,
                    errorCode: Int,
                    isConnected: Boolean
                ) {
                    var isSuccess = false
                    // States 1 and 2 count as success, even if saving the body throws, because the
                    // catch only logs.
                    if (state == 1 || state == 2) {
                        try {
                            saveControlConfig(String(body, StandardCharsets.UTF_8))
                        } catch (t: Throwable) {
                            AppCIALog.w(TAG, t, "")
                        }
                        isSuccess = true
                    } else {
                        AppCIALog.d1(TAG, "$httpCode, $errorCode, $isConnected $body")
                    }
                    // The callback fires for both outcomes, with false for any other state.
                    mInitConfig?.mRefreshCallback?.onCloudControl(isSuccess)
                }
            }
        )
    }

    @SuppressLint("MissingPermission")
    private fun getQueryParam(gid: String?):String {
        // Without a Context the query is an empty JSON object.
        val context = mInitConfig?.mContext ?: return "{}"
        val appVer = AppUtil.getAppVersionCode(context)
        var channel: String? = ""
        // If the channel lookup throws, channel stays an empty string.
        try { channel = Eva.getChannel(context) } catch (t: Throwable) {}
        val os = Build.VERSION.SDK_INT
        val dev = AppUtil.getDeviceModel()
        val brand = AppUtil.getDeviceBrand()

        val map:MutableMap<String, Any?> = HashMap<String, Any?>(10)
        map["app_version"] = appVer.toString()
        map["channel"] = channel.toString()
        map["brand"] = brand
        map["device_model"] = dev
        map["os_version"] = os.toString()
        map["sdk_version"] = 5005005L.toString()
        // Both levels share one try, so if the GPU lookup throws, cpu_level is skipped as well.
        try {
            map["gpu_level"] = DeviceLevelCollector.getGPULevel(context)
            map["cpu_level"] = DeviceLevelCollector.getCPULevel(context)
        } catch (t:Throwable){
            /*ignore*/
        }
        // The gid key is left out when it is null or empty, as after the retries run out.
        if (gid != null && gid.isNotEmpty()){
            map["gid"] = gid
        }

        return GsonHelper.toString(map)
    }


    private fun readCacheControlConfig(context: Context?) {
        if (context == null) {
            return
        }
        val str = FileChannelUtils.mmapGetFileString(File(context.filesDir, KEY_CLOUD_CONTROL))
        mCurrentConfig = str
        // Replaces the control state with the config parsed from the cached string.
        mControlState.updateControlConfig(
            MTControlBean.MTControlBeanAdapter.convertJson(
                str!!
            )
        )
    }

    /**
     * The file is written before memory is updated, so a later readCacheControlConfig restores the
     * same config.
     */
    internal fun saveControlConfig(str: String) {
        val context = mInitConfig?.mContext ?: return
        AppCIALog.d1(TAG, "fetchControlConfig: $str")
        FileChannelUtils.mmapSetFileString(File(context.filesDir, KEY_CLOUD_CONTROL), str)
        mCurrentConfig = str
        mControlState.updateControlConfig(MTControlBean.MTControlBeanAdapter.convertJson(str))
    }

    /**
     * Logs the parsed state in use, while dumpCloudConfig logs the raw file contents.
     */
    fun dumpApplyConfig() {
        AppCIALog.d1(
            TAG, "dumpApplyConfig:\n" +
                    GsonHelper.toString(
                        mControlState.dumpConfig()
                    )
        )
    }

    fun dumpCloudConfig() {
        val context = mInitConfig?.mContext ?: return
        val str = FileChannelUtils.mmapGetFileString(File(context.filesDir, KEY_CLOUD_CONTROL))
        AppCIALog.d1(TAG, "dumpCloudConfig:\n" + GsonHelper.toString(str))
    }

    /**
     * Returns the in-memory string and does not read the file as getLocalConfig does.
     */
    override fun getApplyConfig(): String = mCurrentConfig

    override fun getLocalConfig(): String {
        val context = mInitConfig?.mContext ?: return ""
        return FileChannelUtils.mmapGetFileString(File(context.filesDir, KEY_CLOUD_CONTROL))
    }

    fun getControlState(): MTControlState {
        return mControlState
    }

    /**
     * Builder whose setters each return this so calls chain; init reads mContext and
     * mRefreshCallback from it.
     */
    class InitConfig {
        var mContext: Application? = null
        var mIsDebug = false
        var mRefreshCallback: CloudControlCallback? = null

        fun setApplication(context: Application): InitConfig {
            mContext = context
            return this
        }

        fun setDebug(isDebug: Boolean): InitConfig {
            mIsDebug = isDebug
            return this
        }

        fun setRefreshCallBack(refreshCallback: CloudControlCallback?): InitConfig {
            mRefreshCallback = refreshCallback
            return this
        }
    }
}
