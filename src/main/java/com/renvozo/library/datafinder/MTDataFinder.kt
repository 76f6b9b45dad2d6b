/*
 * Holds the process-wide tracking agent and is the facade callers use to start it, configure it
 * and send events. setup returns a config object whose use ends in init, which picks
 * SetupMainAgent in the main process or SetupSubAgent elsewhere and stores it in backend. Most
 * setters forward to backend and do nothing while it is null, so values set before init are lost.
 * Event calls must first pass isReady, which needs both backend and CloudControlConfig to be
 * initialized, and then hand a Case to CloudControlConfig.processDelegate.
 */
package com.renvozo.library.datafinder

import android.app.Application
import android.content.Context
import android.os.LocaleList
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.renvozo.library.analytics.base.content.Constants
import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.analytics.base.storage.Persistence
import com.renvozo.library.analytics.base.utils.AppUtil
import com.renvozo.library.datafinder.log.DataFinderLog
import com.renvozo.library.gdprsdk.GDPRManager
import agent.AbsAgent
import agent.CloudControlConfig
import agent.CloudControlUtil
import app.util.MainHandler
import agent.SetupMainAgent
import agent.SetupSubAgent
import agent.SoloUploadTask

/**
 * @description Initializer of Teemo, and delegator of [AbsAgent]
 */
object MTDataFinder {

    /**
     * Latches to true once readiness is seen; it is volatile so the unlocked first check in
     * isReady sees writes made by other threads.
     */
    @Volatile
    private var ready: Boolean = false
    /**
     * Set by init; null means not initialized, which the setters treat as a no-op and the queries
     * as false.
     */
    internal var backend: AbsAgent? = null

    /**
     *
     * 获取Teemo版本名称
     * @return
     */
    val versionName: String
        get() = "1.9.3"

    /**
     *
     * 获取Teemo版本号
     * @return
     */
    val versionCode: Int
        get() = 10905

    /**
     * Setup Teemo
     * @param application app上下文
     * @return 配置器
     */
    fun setup(application: Application) = MTDataFinderConfig(application)

    /**
     * 初始化Teemo. 注意:请使用 [setup]
     * @param config 配置对象
     */
    internal fun init(config: MTDataFinderConfig) {
        // Start time for the elapsed-time log at the end of init.
        val timeMillis = System.currentTimeMillis()
        // A second init after backend is set only logs and returns, so the configuration from a
        // later setup call is ignored.
        synchronized(this) {
            val r = backend != null
            if (r) {
                DataFinderLog.e("MTDataFinder", "Already Ready!")
                return
            }
        }
        val uDataFactory = config.uDataFactory
        // Without a uDataFactory, init goes on and only logs; with one, its create() result is
        // appended to Constants before the agent is built and must not be null.
        if (uDataFactory == null) DataFinderLog.i("MTDataFinder", "may lost config") else Constants.appendUData(uDataFactory.create()!!)
        // The main-process check is given the C_RUNNING_APP_PROCESS entry from the config's
        // privacy controls.
        val inProduceProcess = AppUtil.isMainProcess(
            config.application,
            config.privacyControls[PrivacyControl.C_RUNNING_APP_PROCESS.ordinal]
        )
        synchronized(this) {
            try {
                // inMainProcess is stored on the config before the agent is built from it. If the
                // constructor throws, backend stays null and the timing log is skipped.
                config.inMainProcess = inProduceProcess
                backend = if (inProduceProcess) SetupMainAgent(config) else SetupSubAgent(config)
            } catch (e: Exception) {
                DataFinderLog.e("MTDataFinder", "fatal error, Init failure:$e")
                return
            }
        }
        DataFinderLog.i("MTDataFinder", "TimeElapsed(%s):%sms", "Teemo.setup", System.currentTimeMillis() - timeMillis)
    }

    /**
     * 对外提供异步任务
     */
    fun postActionIntoJobThread(action: Runnable) {
        // Runs the action on the looper behind MainHandler.handler, not on the caller's thread.
        MainHandler.handler.post(action)
    }

    /**
     * 是否全部初始化完成
     * @param unReadyMsg 未初始化完成时日志描述
     * @return true：已初始化完成
     */
    fun isReady(unReadyMsg: String = ""): Boolean {
        // Double-checked: the lock is taken only while not yet ready, and nothing here ever resets
        // ready to false.
        if (!ready) {
            synchronized(this) {
                if (!ready) ready = backend != null && CloudControlConfig.isInitialized()
            }
        }
        // The message is logged on every not-ready call with non-empty text; the default empty
        // text stays silent.
        if (!ready && unReadyMsg.isNotEmpty()) DataFinderLog.e("MTDataFinder", unReadyMsg)
        return ready
    }

    /**
     * False before init, whatever baseMode holds.
     */
    fun isBaseMode(): Boolean = backend != null && CloudControlConfig.baseMode

    /**
     *
     * 设置AB测试信息
     * @param abInfo
     */
    fun setABInfo(abInfo: String) {
        // Like the setters below, this is silently ignored before init.
        backend?.setAbInfo(abInfo)
    }

    fun setChannel(channel: String?){
        backend?.setChannel(channel)
    }
    /**
     *
     * 设置广告相关信息
     * @param ads
     */
    fun setAdvertising(ads: String?) {
        backend?.setAdsInfo(ads)
    }

    /**
     *
     * 设置设备ID
     */
    fun setGid(gid: String) {
        // The gid is handed to the agent's setDeviceId.
        backend?.setDeviceId(gid)
    }

    fun setUserId(userId: String?) {
        backend?.setUid(userId)
    }

    /**
     * 设置网络开关
     * @param isOpen true/false
     */
    fun setNetworkSwitch(isOpen: Boolean) {
        backend?.setSwitcher(Switcher.NETWORK, isOpen)
    }

    /**
     * 设置隐私模式
     * @param isInBaseModel true:基础模式
     */
    fun setBaseMode(isInBaseModel: Boolean) {
        // Forwards the same boolean to the agent's setPrivacyAgreed.
        backend?.setPrivacyAgreed(isInBaseModel)
    }

    /**
     * 针对业务提供的海外自动获取gid的全局设置接口
     */
    fun setRegisterOverseaGidReceiver(registerOversea: Boolean) {
        // Forwards the same boolean to the agent's setBaseMode.
        backend?.setBaseMode(registerOversea)
    }

    /**
     * 设置是否允许自动获取定位
     * @param isAllowed
     * true：允许自动定位，false：不允许自动定位
     */
    fun setAllowAutoFetchLocation(isAllowed: Boolean) {
        // Calls setEnabled on the agent.
        backend?.setEnabled(isAllowed)
    }

    /**
     * 设置某来源事件的存储上限
     */
    fun setCaseStorageLimit(source: Int, limit: Int) {
        // The per-source limit goes straight to the agent's configure; it is ignored before init.
        backend?.configure(source, limit)
    }

    /**
     * 权限授予后重新判断GDPR状态，并重置设备信息
     */
    fun onAppGrantedPermissions() {
        val sConfig = CloudControlConfig
        // GDPR is re-evaluated only when the cloud config says the user is in the EU, base mode is
        // off and the network switch is on; device info is reset in every case.
        if (CloudControlConfig.inEu && !CloudControlConfig.baseMode && sConfig.isSwitchOn(Switcher.NETWORK)) {
            val context = CloudControlConfig.application
            val GDPRCodes = GDPRManager.gdprCountryCodes
            val result = run {
                var mccMnc: String? = null
                try {
                    // If application is null, this throws inside the try, mccMnc stays null and
                    // the UNAVAILABLE path below is taken.
                    val telephonyManager = context!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                    if (null == telephonyManager || TelephonyManager.SIM_STATE_READY != telephonyManager.simState) {
                        return@run GDPRManager.GDPR_STATE.UNAVAILABLE
                    }
                    mccMnc = telephonyManager.simOperator
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The first three digits of simOperator are read as the mobile country code, so
                // "12345" gives mcc 123.
                if (null == mccMnc || mccMnc.length < 3) {
                    return@run GDPRManager.GDPR_STATE.UNAVAILABLE
                }
                var mcc: Int
                try {
                    mcc = mccMnc.substring(0, 3).toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                    mcc = 0
                }
                if (mcc < 1) {
                    return@run GDPRManager.GDPR_STATE.UNAVAILABLE
                }
                if (GDPRManager.gdprMobileCountryCodes.contains(mcc)) {
                    GDPRManager.GDPR_STATE.IN_GDPR
                } else {
                    GDPRManager.GDPR_STATE.NOT_IN_GDPR
                }
            }
            // A readable SIM decides on its own; with no usable SIM, the country of the default
            // locale is checked against gdprCountryCodes instead.
            val btr: Boolean = if (result != GDPRManager.GDPR_STATE.UNAVAILABLE) {
                result == GDPRManager.GDPR_STATE.IN_GDPR
            } else {
                val isEU = GDPRCodes.contains(LocaleList.getDefault()[0].country)
                isEU
            }
            // Overwrites the stored consent flag with the computed in-GDPR result.
            CloudControlConfig.gdprConsent = btr
        }
        // Runs even when the GDPR block above is skipped.
        EventDeviceInfoHelper.resetInitInfo()
    }

    fun trackEvent(source: Int, name: String, paramKey: String?, paramValue: String?) {
        // A null or empty key or value drops the event after logging; otherwise the pair becomes a
        // single Param.
        val r = TextUtils.isEmpty(paramKey) || TextUtils.isEmpty(paramValue)
        if (r) DataFinderLog.e("MTDataFinder", "track e 1 prams null") else trackEvent(source, name, EventParam.Param(paramKey, paramValue))
    }

    /**
     *
     * 发送事件信息
     * @param name
     * @param source
     * @param params
     */
    fun trackEvent(source: Int, name: String?, vararg params: EventParam.Param?) {
        // A failed check drops the event without queuing it. Through the short Case constructor,
        // type is 1 and flags are 0.
        if (!isReady("track case failure! 1") || backend == null) return
        CloudControlConfig.processDelegate.track(Case(source, name, 0, *params))
    }

    /**
     * 发送事件信息
     * @param name
     * @param source
     * @param flags
     * @param params
     */
    fun trackEvent(source: Int, name: String, flags: Int, vararg params: EventParam.Param?) {
        if (!isReady("track case failure! 2") || backend == null) return
        CloudControlConfig.processDelegate.track(Case(source, name, flags, *params))
    }

    fun trackEvent(type: Int, source: Int, name: String?, vararg params: EventParam.Param?) {
        if (!isReady("track case failure! 3") || backend == null) return
        // Explicit type, with flags fixed at 0.
        CloudControlConfig.processDelegate.track(Case(type, source, name, 0, *params))
    }

    fun trackEvent(type: Int, source: Int, name: String?, flags: Int, vararg params: EventParam.Param?) {
        if (!isReady("track case failure! 4") || backend == null) return
        CloudControlConfig.processDelegate.track(Case(type, source, name, flags, *params))
    }

    fun trackEvent(source: Int, name: String) {
        // The empty vararg resolves to the (source, name, params) overload, so type is 1 and flags
        // are 0.
        trackEvent(source, name, *emptyArray<EventParam.Param?>())
    }

    fun trackEvent(type: Int, source: Int, name: String) {
        // Resolves to the (type, source, name, params) overload, so flags are 0.
        trackEvent(type, source, name, *emptyArray<EventParam.Param?>())
    }

    /**
     * 创建执行单条事件上报的线程
     * @param source 来源模块
     * @param params 参数
     * @param flags 标记
     * @return
     */
    @Deprecated("")
    fun getSoloTrackThread(type: Int, source: Int, name: String?, flags: Int, vararg params: EventParam.Param?): Thread {
        // No readiness or backend check is done, and the returned thread is not started, so the
        // caller must call start. The thread is named df_solo_ plus the source, so source 3 gives
        // df_solo_3.
        val task = SoloUploadTask(Case(type, source, name, flags, *params))
        return Thread(task, "df_solo_" + source)
    }

    /**
     * @return 获取事件统计句柄
     */
    fun getSoloHandler(type: Int, source: Int, name: String?, flags: Int, vararg params: EventParam.Param?): SoloHandler {
        // Unlike trackEvent, no readiness check is done; the task is returned as a SoloHandler.
        val soloHandler = SoloUploadTask(Case(type, source, name, flags, *params))
        return soloHandler
    }

    fun getSoloHandler(type: Int, source: Int, name: String?, flags: Int, paramsJsonStr: String): SoloHandler {
        // Params come from the JSON string instead of varargs, and the Case itself is built with
        // none.
        return SoloUploadTask(Case(type, source, name, flags), paramsJsonStr)
    }

    fun getSoloHandler(type: Int, source: Int, name: String?, flags: Int, paramMap: Map<String, String>): SoloHandler {
        // Params come from the map, and the Case itself is built with none.
        return SoloUploadTask(Case(type, source, name, flags), paramMap)
    }

    fun getCloudControl(
        queryJsonStr: String,
        callback: ICloudControlCallback,
        sdkType: String = "cia",
        isAsync: Boolean = true,
        isTest: Boolean? = null,
        maxRetry: Int = 3,
        backOffDelay: Long = 10000L
    ) {
        // By default it uses sdkType "cia", async mode, maxRetry 3 and a back-off delay of 10000
        // ms; the extra params and the sub-path are passed as null.
        CloudControlUtil.requestWithRetry(queryJsonStr, null, sdkType, callback, null, isAsync, isTest, maxRetry, backOffDelay)
    }

    fun getOtherCloudControl(
        cloudSubPath: String?,
        otherParams: Map<String, String>?,
        queryJsonStr: String,
        callback: ICloudControlCallback,
        sdkType: String = "cia",
        isAsync: Boolean = true,
        isTest: Boolean? = null,
        maxRetry: Int = 3,
        backOffDelay: Long = 10000L
    ) {
        // Same as getCloudControl, but it also passes otherParams and cloudSubPath, either of
        // which may be null.
        CloudControlUtil.requestWithRetry(queryJsonStr, otherParams, sdkType, callback, cloudSubPath, isAsync, isTest, maxRetry, backOffDelay)
    }

    /**
     * @return 判断某一个Switcher的开关
     */
    fun isSwitchOn(switcher: Switcher): Boolean = backend != null && CloudControlConfig.isSwitchOn(switcher)

    /**
     * @return 获取小流量上传相关配置，比如说 event上传的条数
     */
    val dataSourceLimit: String?
        get() = if (!CloudControlConfig.isInitialized()) "" else CloudControlConfig.storageManager?.get(Persistence.I_EVENT_COUNT_LIMIT)
}
