/*
 * Sets up a monitoring director that starts each collector ("officer") once, routes cloud-control
 * settings into them and uploads their reports. init runs initBase first, which fetches
 * controlState from MTCloudControl. It then creates the uploader and runs the init* steps, which
 * fill apmOfficers and specialOfficers. initOfficer runs last and calls onInit on every collected
 * officer. uploadReport later sends the JSON of each ready entry in apmOfficers on a background
 * thread. onCloudControl swaps in a fresh controlState, and preInit is a separate once-only path
 * for early crash setup.
 */
package com.renvozo.library.appcia.director

import android.app.Application
import android.content.Context
import android.os.Build
import android.util.Log
import app.apm.upload.BaseApmUploader
import app.apm.upload.NetworkMonitor
import com.renvozo.library.appcia.AppCIABuilder
import com.renvozo.library.appcia.AppCIAPreBuilder
import com.renvozo.library.appcia.base.activitytask.ActivityTaskDetective
import com.renvozo.library.appcia.base.activitytask.ActivityTaskDetective.ActivityStateChangeListener
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.activitytask.MtLaunchEventProvider
import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.collect.MtDumpStack
import com.renvozo.library.appcia.base.collect.PreStorageMgr
import com.renvozo.library.appcia.base.collect.WatchDogThread
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.log.SimplePluginLogWriter
import com.renvozo.library.appcia.base.report.ApmReport
import com.renvozo.library.appcia.base.report.BaseReport
import com.renvozo.library.appcia.base.report.Secretary
import com.renvozo.library.appcia.base.service.MtCIAServiceManager
import com.renvozo.library.appcia.base.utils.BasicConfig
import com.renvozo.library.appcia.base.utils.FileCollectUtils
import com.renvozo.library.appcia.base.utils.MtTrackUtil
import com.renvozo.library.appcia.control.CloudControlCallback
import com.renvozo.library.appcia.control.MTCloudControl
import com.renvozo.library.appcia.cpu.CPUOfficer
import com.renvozo.library.appcia.crash.CrashOfficer
import com.renvozo.library.appcia.crash.CrashScout
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.diskspace.DiskSpaceOfficer
import com.renvozo.library.appcia.diskspace.DiskSpaceOfficerV2
import com.renvozo.library.appcia.io.IOOfficer
import com.renvozo.library.appcia.kit.MtMightyService
import com.renvozo.library.appcia.launch.AppLaunchRecordOfficer
import com.renvozo.library.appcia.memory.MtMemoryOfficer
import com.renvozo.library.appcia.net.NetInitConfig
import com.renvozo.library.appcia.net.NetOfficer
import com.renvozo.library.appcia.page.PageOfficer
import com.renvozo.library.appcia.trace.AnrTrace
import com.renvozo.library.appcia.trace.SlowTraceOfficer
import com.renvozo.library.appcia.trace.config.TraceGlobalData
import com.renvozo.library.appcia.upload.ApmUploader
import java.util.HashMap
import java.util.LinkedList
import org.json.JSONObject

/**
 * initBase passes this instance as the cloud-control refresh callback, so onCloudControl is
 * invoked on it.
 */
abstract class BaseDirector : IDirector, CloudControlCallback {

    companion object {

        private const val TAG = "director"

        private const val APM_LOG_TYPE = "app_performance"

    }

    /**
     * Set at the start of init, before any setup runs, so a second call returns early even if the
     * first call threw partway through.
     */
    @Volatile
    private var inited = false

    @Volatile
    private var preInited = false

    /**
     * Lock for the body of uploadReport, so one pass of report()/doUploadSync/lastUploadFinish
     * over the officers finishes before the next pass starts.
     */
    private val apmUploadMutex = Any()
    /**
     * Stays null until init; setUid, setGid and setChannel called earlier only change BasicConfig,
     * which init then reads when building the uploader.
     */
    private var apmUpLoader: ApmUploader? = null

    private val activityTaskDetective = ActivityTaskDetective()

    /**
     * Given to officers; both of its callbacks lead to uploadReport.
     */
    private val secretary = InternalSecretary(this)

    /**
     * Officers whose JSON is uploaded by uploadReport and returned by getCurrentReports; in this
     * class only AppLaunchRecordOfficer and DiskSpaceOfficer are added here.
     */
    private val apmOfficers = LinkedList<ApmReport<*>>()

    /**
     * Officers that get onInit and lifecycle registration but are never iterated by uploadReport.
     */
    private var specialOfficers = LinkedList<BaseReport<*>>()

    /**
     * 云控配置
     */
    private lateinit var controlState: MTControlState

    override fun initAppLaunch(application: Application, builder: AppCIABuilder) {
        // The builder flag is handed to controlState; the officer is created only when the
        // resulting switch is true.
        if (controlState.launchSW(builder.enableLaunchMonitor)) {
            apmOfficers.add(AppLaunchRecordOfficer(Any(), builder.appLaunchRecorder, secretary))
        }
    }

    override fun initPageService(application: Application, builder: AppCIABuilder) {
        // If constructing or registering the officer throws, a warning is logged and the page
        // service is simply absent from the service manager.
        try {
            PageOfficer(builder.pageInitConfig).run {
                MtCIAServiceManager.registerService("PAGE_SERVICE", this)
                specialOfficers.add(this)
            }
        } catch (e: Throwable) {
            AppCIALog.w1(TAG, e.toString())
        }
    }

    override fun initCrashUpload(application: Application, builder: AppCIABuilder) {
        // Unlike the page, IO and CPU steps, this has no try/catch, so an exception here leaves
        // init and skips initIOService and initOfficer.
        specialOfficers.add(CrashOfficer(builder.crashInitConfig))
    }

    override fun initIOService(application: Application, builder: AppCIABuilder) {
        try {
            IOOfficer(builder.ioInitConfig).run {
                MtCIAServiceManager.registerService("IO_SERVICE", this)
                specialOfficers.add(this)
            }
        } catch (e: Throwable) {
            AppCIALog.w1(TAG, e.toString())
        }
    }

    override fun initNetMonitor(application: Application, builder: AppCIABuilder) {
        // Uses a default NetInitConfig, not a config from the builder.
        specialOfficers.add(NetOfficer(NetInitConfig()))
    }

    override fun initCPUService(application: Application, builder: AppCIABuilder) {
        try {
            CPUOfficer(builder.cpuInitConfig).run {
                MtCIAServiceManager.registerService("CPU_SERVICE", this)
                specialOfficers.add(this)
            }
        } catch (e: Throwable) {
            AppCIALog.w1(TAG, e.toString())
        }
    }

    override fun getCurrentReports(): Map<String, JSONObject> {
        // A capacity of twice the officer count keeps the map under the default 0.75 load factor:
        // for 2 officers the capacity is 4, the resize threshold is 3, so no resize happens.
        val r = HashMap<String, JSONObject>(apmOfficers.size * 2)
        for (ao in apmOfficers) {
            // Keyed by name, so two officers with the same name leave only the later report.
            r[ao.getName()] = ao.report()
        }
        return r
    }

    override fun initDiskSpace(application: Application, builder: AppCIABuilder) {
        try {
            // The depth limit is set globally before the officer is constructed.
            FileCollectUtils.setFileMaxDepth(builder.fileDepth)
            // Each setting is read through controlState, with the builder's value passed in.
            DiskSpaceOfficer(
                application,
                Any(),
                secretary,
                controlState.discSpaceSW(builder.enableDiskSpaceMonitor),
                controlState.discSpaceMinDls(builder.autoMinDls),
                controlState.discSpaceMaxDls(builder.autoMaxDls),
                controlState.discSpaceFilePath(builder.fileDepth),
                controlState.diskSpaceSampleRate(builder.diskSpaceSampleRate),
                controlState.dskNum(builder.dskNum),
                controlState.dskDp(builder.dskDp),
                controlState.dskTh(builder.dskTh),
                controlState.discSpaceInterval(builder.diskSpaceInterval),
            ).run {
                apmOfficers.add(this)
                MtCIAServiceManager.registerService(
                    "DISK_SPACE_SERVICE",
                    this
                )
            }
        } catch (e: Throwable) {
            AppCIALog.w1(TAG, e.toString())
        }
        // Has its own try, so V2 is still attempted when the first disk-space officer fails.
        try {
            DiskSpaceOfficerV2(
                application,
                Any(),
                controlState.dskAptSw(builder.dskAptSw),
                controlState.dskAptNum(builder.dskAptNum),
                controlState.dskAptTh(builder.dskAptTh),
                controlState.dskAptCa(builder.dskAptCa),
                controlState.discSpaceInterval(builder.diskSpaceInterval),
            ).run {
                MtCIAServiceManager.registerService(
                    "DISK_SPACE_SERVICE_V2",
                    this
                )
                // V2 goes to specialOfficers, so it is not part of uploadReport, unlike the first
                // disk-space officer.
                specialOfficers.add(this)
            }
        } catch (e: Throwable) {
            AppCIALog.w1(TAG, e.toString())
        }
    }

    override fun refreshDiskSpace() {
        // When the lookup returns null, such as after a failed disk-space setup, nothing happens.
        MtCIAServiceManager.getDiskSpaceService()?.run {
            callDiskSpaceIdleHandlerCollect(controlState)
        }
    }

    override fun initMemoryMonitor(application: Application, builder: AppCIABuilder) {
        try {
            specialOfficers.add(MtMemoryOfficer(builder.memoryInitConfigBuilder))
        } catch (e: Throwable) {
            // Failures here are logged at debug level, while the other steps use warning or error.
            AppCIALog.d1(TAG, e.toString())
        }
    }

    private fun initWatchDogCloudConfig(builder: AppCIABuilder) {
        // Below API 29 (Android 10) the watchdog is always enabled; from 29 on it follows the
        // builder flag.
        val isEnable = if (Build.VERSION.SDK_INT < 29) {
            true
        } else {
            builder.isEnableWatchDogAboveQ
        }
        WatchDogThread.setEnable(
            isEnable,
            controlState,
            GlobalParams.application
        )
    }


    private fun initLaunchEventProvider(builder: AppCIABuilder) {
        MtLaunchEventProvider.let {
            // 0 is the value handed to controlState for the hot-start interval; the provider is
            // started and then registered, so it receives activity lifecycle callbacks through the
            // detective.
            it.hotStartResetInternal = controlState.appHotStartInternal(0)
            it.start()
            activityTaskDetective.registerActivityLifecycleCallbacks(it)
        }
    }

    override fun appendCustomParams(key: String, value: String) {
        try {
            // Errors are logged and swallowed, so callers never see an exception.
            AnrTrace.appendCustomParams(key, value)
        } catch (e: Throwable) {
            AppCIALog.e(TAG, e, "can't add acp")
        }
    }

    override fun setExtendThreadId(threadId: Long) {
        try {
            TraceGlobalData.extendThreadId = threadId
        } catch (e: Throwable) {
            AppCIALog.e(TAG, e, "can't set et th")
        }
    }

    override fun isInit(): Boolean = inited

    override fun initSlowMethod(application: Application, builder: AppCIABuilder) {
        try {
            specialOfficers.add(SlowTraceOfficer(builder.traceInitConfig))
        } catch (e: Throwable) {
            AppCIALog.e(TAG, e, "can't add anr")
        }
    }

    /**
     * 至此所有Officer都已经注册完毕
     */
    private fun initOfficer(application: Application) {
        // Runs only after every init* step has filled both lists; apm officers are initialised
        // before special ones, and any officer that is an ActivityStateChangeListener is also
        // subscribed to the detective.
        apmOfficers.forEach {
            it.onInit(application, controlState)
            if (it is ActivityStateChangeListener) {
                activityTaskDetective.registerActivityLifecycleCallbacks(it)
            }
        }
        specialOfficers.forEach {
            it.onInit(application, controlState)
            if (it is ActivityStateChangeListener) {
                activityTaskDetective.registerActivityLifecycleCallbacks(it)
            }
        }
    }

    private fun initMightyKit(builder: AppCIABuilder) {
        // The dump interval and the background threshold are set before custom dumping is switched
        // on.
        MtDumpStack.run {
            setDumpStackInternal(
                controlState.dumpStackInternal(builder.dumpStackInternalInMs), builder.backgroundDumpStackThreshold
            )
            enableCustomDumpStack(controlState.customDumpStackSw(builder.isEnableCustomDumpStack))
        }
        // The same switch is queried again; the mighty-kit service is initialised and registered
        // only when it is on.
        if (controlState.customDumpStackSw(builder.isEnableCustomDumpStack)) {
            MtMightyService.apply {
                init()
                MtCIAServiceManager.registerService(
                    "MIGHTY_KIT_SERVICE",
                    this
                )
            }
        }
    }

    private fun initBase(
        application: Application, builder: AppCIABuilder
    ) {
        BasicConfig.apply {
            // Records the time init ran, not process start.
            appStartTime = System.currentTimeMillis()
            debug = builder.debug
            this.application = application
            if (!builder.gid.isNullOrEmpty()) {
                gid = builder.gid
            } else {
                // without a gid from the builder, gidEx is only read
                gidEx
            }
            uid = builder.uid
            channel = builder.channel
        }

        // The detective receives lifecycle callbacks from the monitor, and officers and the launch
        // provider later subscribe to the detective.
        MTActivityMonitor.run {
            initialize(application)
            registerActivityLifecycleCallbacks(activityTaskDetective)
        }

        // Without a writer from the builder, a simple writer at VERBOSE is used.
        if (builder.logWriter != null) {
            AppCIALog.setPluginLogImp(builder.logWriter)
        } else {
            AppCIALog.setPluginLogImp(SimplePluginLogWriter(Log.VERBOSE))
        }
        AppCIALog.setLogLevel(builder.logLevel)
        AppCIALog.setEnableFrequentlyLog(builder.enableFrequentlyLog)

        // Must run before any init* step, since those read controlState.
        MTCloudControl.run {
            setDelayCcOnVisible(builder.delayCcOnVisible)
            tryRegisterOnAppVisible(activityTaskDetective)
            init(
                MTCloudControl.InitConfig()
                    .setDebug(builder.debug)
                    .setApplication(application)
                    .setRefreshCallBack(this@BaseDirector)
            )
            // controlState is lateinit; any access before this assignment throws
            // UninitializedPropertyAccessException.
            this@BaseDirector.controlState = getControlState()
            MtCIAServiceManager.registerService("CLOUD_CONTROL_SERVICE", this)
        }
        PreStorageMgr.init(application)
        // Only acts when the builder disables waiting; otherwise the tracker setting is left as
        // is.
        if (!builder.isPreActionWaitAB) MtTrackUtil.setPreInitWaitABT(false)
    }

    override fun init(application: Application, builder: AppCIABuilder) {
        if (inited) {
            AppCIALog.d1(TAG, "init done before")
            return
        }
        inited = true

        initBase(application, builder)

        AppCIALog.d1(TAG, "isDebug:${BasicConfig.debug}")
        // Built after initBase so the debug flag, channel, gid and uid from the builder are
        // already in BasicConfig.
        apmUpLoader = ApmUploader(
            application,
            BasicConfig.debug,
            BasicConfig.channel,
            BasicConfig.gid,
            BasicConfig.uid
        )
        // Order matters: each init* step adds officers, and initOfficer must come last to
        // initialise them all.
        initMightyKit(builder)
        initWatchDogCloudConfig(builder)
        initSlowMethod(application, builder)
        initAppLaunch(application, builder)
        initDiskSpace(application, builder)
        initPageService(application, builder)
        initCPUService(application, builder)
        initNetMonitor(application, builder)
        initMemoryMonitor(application, builder)
        initLaunchEventProvider(builder)
        initCrashUpload(application, builder)
        initIOService(application, builder)
        initOfficer(application)
    }

    override fun onCloudControl(isSuccess: Boolean) {
        // controlState is replaced on every callback, even a failed one; only a successful one
        // triggers a disk-space refresh.
        controlState = MTCloudControl.getControlState()
        if (isSuccess) {
            refreshDiskSpace()
        }
    }

    override fun uploadReport() {
        // Work is posted off the calling thread, so uploadReport returns before anything is sent.
        safeCallAppCIABackgroundThread {
            synchronized(apmUploadMutex) {
                // With no uploader, the whole pass is abandoned and no officer is reported.
                val uploader: BaseApmUploader = apmUpLoader?.get()
                    ?: run {
                        AppCIALog.d1(TAG, "not uploader")
                        return@safeCallAppCIABackgroundThread
                    }
                // Gid falls back from the uploader's context to NetworkMonitor; if both are empty
                // and BasicConfig.gidEx has a value, that value is set on the uploader, though the
                // local gid is not reused.
                val gid = uploader.uploadContext.gid ?: NetworkMonitor.gidValue
                if (gid.isNullOrEmpty()) {
                    val gidEx = BasicConfig.gidEx
                    if (!gidEx.isNullOrEmpty()) {
                        apmUpLoader?.setGid(gidEx)
                    }
                }
                apmOfficers.forEach { officer ->
                    if (officer.isReady()) {
                        val json = officer.report()
                        if (BasicConfig.debug && AppCIALog.getLogLevel() <= Log.DEBUG) {
                            AppCIALog.d1(TAG, "json:${json}")
                        }
                        uploader.doUploadSync(
                            APM_LOG_TYPE, (json ?: JSONObject()).toString().toByteArray(), null, null
                        )
                        // Called only after doUploadSync returns, so the officer learns that its
                        // upload attempt has finished.
                        officer.lastUploadFinish()
                    }
                }
            }
            return@safeCallAppCIABackgroundThread
        }
    }

    /**
     * Guarded by its own flag, independent of inited, so preInit and init each run once.
     */
    override fun preInit(context: Context, builder: AppCIAPreBuilder) {
        if (preInited) {
            AppCIALog.d1(TAG, "pre done before")
            return
        }
        preInited = true
        val state =
            MTCloudControl.preInitGetConfig(context, builder.debug)
        CrashScout().preInit(context, builder.crashInitConfig, state)
    }

    /**
     * Both callbacks lead to the director's uploadReport, so officers can trigger an upload
     * without holding the director itself.
     */
    class InternalSecretary(val director: IDirector) : Secretary {
        override fun appUploadData() {
            director.uploadReport()
        }

        override fun finishCollected() {
            director.uploadReport()
        }

    }

    override fun setUid(uid: String?) {
        // BasicConfig is updated even before init, and the uploader is updated only if it exists.
        BasicConfig.uid = uid
        apmUpLoader?.setUid(uid)
    }

    override fun setGid(gid: String?) {
        BasicConfig.gid = gid
        apmUpLoader?.setGid(gid)
    }

    override fun setChannel(channel: String?) {
        BasicConfig.channel = channel
        apmUpLoader?.setChannel(channel)
    }

}
