/*
 * Sets up crash reporting and routes the reports it produces. init copies CrashInitConfig into
 * GlobalParams and installs xCrash. It then starts the cache log, memory, looper, watchdog and
 * launch-event monitoring, and sets GlobalParams.isReady only as its last step. preInit can
 * install xCrash earlier with a callback that ignores reports until isReady is true and then
 * forwards them to mCallback. mCallback uploads each report, either in this process through
 * crashProcessor or through the multi-process helper, and deletes the tombstone afterwards. In the
 * main process, a background task started by init re-uploads log files left from earlier runs and
 * records system exit information on API 30 and above.
 */
package com.renvozo.library.appcia.crash

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.util.Log
import com.renvozo.library.analytics.base.utils.DeviceUtil
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.activitytask.MtLaunchEventProvider
import com.renvozo.library.appcia.base.collect.WatchDogThread
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.service.MtCIAServiceManager
import com.renvozo.library.appcia.base.unique.UniqueId
import com.renvozo.library.appcia.base.utils.AppUtil
import com.renvozo.library.appcia.base.utils.BasicConfig
import com.renvozo.library.appcia.base.utils.BuildInfoUtils
import com.renvozo.library.appcia.base.utils.FileUtils
import com.renvozo.library.appcia.crash.base.ICrashUpload
import com.renvozo.library.appcia.crash.base.IXCrashInitializer
import com.renvozo.library.appcia.crash.bean.MTCIACrashBean
import com.renvozo.library.appcia.crash.core.DefaultXCrashInitializer
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.core.LooperMonitor
import com.renvozo.library.appcia.crash.core.MTCacheLog
import com.renvozo.library.appcia.crash.core.MTCrashUploadProcessor
import com.renvozo.library.appcia.crash.core.MtCrashService
import com.renvozo.library.appcia.crash.core.MtXCrashExtendService
import com.renvozo.library.appcia.crash.memory.MtCropHprofManager
import com.renvozo.library.appcia.crash.memory.PuffCore
import com.renvozo.library.appcia.crash.upload.MtMultiProcessUploadHelper
import com.renvozo.library.appcia.crash.utils.CIAAppUtil
import com.renvozo.library.appcia.crash.utils.CPUUtil
import com.renvozo.library.appcia.crash.utils.MtTombstoneDeleteManager
import com.renvozo.library.appcia.crash.utils.StaticsUtil
import com.renvozo.library.appcia.crash.utils.TombstoneParserUtil
import com.renvozo.library.appcia.crash.utils.UploadUtil
import java.io.File
import java.util.Locale
import app.logging2.CallerLibraryLoader
import org.json.JSONObject
import xcrash.ICrashCallback
import xcrash.ILibLoader
import xcrash.TombstoneParser
import xcrash.XCrash
import xcrash.extend.InnerExtendService

/**
 * Acts as a process-wide singleton. init registers it as a launch-event listener, so onColdStart
 * and onHotStart are called on it from then on.
 */
internal object MTCrashInternal : MtLaunchEventProvider.ILaunchEvent {
    private const val TAG = "MtCrashCollector"

    /**
     * Passed as the depth argument to getRecentApplicationExitInfoByCache in
     * uploadAppExitInfoFromAndroid11.
     */
    private const val APP_EXIT_INFO_DEPTH = 3

    /**
     * The setter is private and this object does not reassign it, so every upload path here goes
     * through the same MTCrashUploadProcessor instance.
     */
    var crashProcessor: ICrashUpload = MTCrashUploadProcessor()
        private set

    /**
     * The callback given to xCrash for Java, native and ANR reports. It receives either a log file
     * path or, when no file was written, the emergency text.
     */
    @JvmField
    internal val mCallback: ICrashCallback = ICrashCallback { logPath, emergency ->
        try {
            // Resets the timestamp first, before the upload runs and whether or not the upload
            // succeeds.
            MtXCrashExtendService.resetReceiveCrashCallbackTimestamp()
            AppCIALog.d1(TAG, "Receive Crash Callback:$logPath")

            // A null path skips the upload, but the finally block still runs and passes null to
            // deleteTombstone.
            if (logPath != null) {
                // Timing is measured only when the log level is DEBUG or lower. Otherwise the same
                // upload runs without the two clock reads.
                if (AppCIALog.getLogLevel() <= Log.DEBUG) {
                    val start = SystemClock.elapsedRealtime()
                    onUpload(logPath, emergency)
                    AppCIALog.d1(
                        TAG, "upload total time:${(SystemClock.elapsedRealtime() - start)}"
                    )
                } else {
                    onUpload(logPath, emergency)
                }
            }
        } catch (thr: Throwable) {
            if (AppCIALog.isEnableLog()) {
                AppCIALog.d1(TAG, "cia self crash:\n" + Log.getStackTraceString(thr))
            }
            collectCrashFailEvent(thr)
        } finally {
            // Runs on every path, including after an exception, so the tombstone for this report
            // is handed for deletion once the upload attempt is over.
            MtTombstoneDeleteManager.deleteTombstone(logPath)
        }
    }

    /**
     * Must run before the reporter counts as ready. Steps depend on earlier ones:
     * GlobalParams.application is set before addProcessName and onPostCrashHandler read it, and
     * initUtils runs before crashProcessor is used. isReady is set only at the end.
     */
    fun init(config: CrashInitConfig) {
        //1， 初始化属性
        val application = config.application ?: run {
            AppCIALog.e1(TAG, "config app is null!")
            return
        }

        // Copies every switch into GlobalParams before any component starts, because the later
        // steps and the upload code read them from there rather than from config.
        config.apply {
            GlobalParams.enableThreadJoinWhenUpload = enableThreadJoinWhenUpload
            GlobalParams.debug = debug
            GlobalParams.application = application
            GlobalParams.enableCustomError = enableCustomError
            GlobalParams.enableCustomErrorUploadOfLogcat = enableCustomErrorUploadOfLogcat
            GlobalParams.isAutoDeleteTombstone = isAutoDeleteTombstone
            GlobalParams.enableCollectSlowMethodTree = enableCollectSlowMethodTree
            GlobalParams.looperOtherInfoSw = looperOtherInfoSw

            GlobalParams.enableSubProcessUpload = enableSubProcessUpload

            // dump,upload Hprof
            GlobalParams.enableDumpCropHprof = enableDumpCropHprof
            GlobalParams.enableCropHprof = enableCropHprof
            GlobalParams.enableDumpFullHprof = enableDumpFullHprof

            GlobalParams.isUploadHprofForceInWifi = isUploadHprofForceInWifi

            GlobalParams.enableUploadTombInReReport = enableUploadTombInReReport
            GlobalParams.isEnableCrashReReport = isEnableCrashReReport
            GlobalParams.isEnableCrashReReportStatics = isEnableCrashReReportStatics

            GlobalParams.enableUploadCrashOomInfo = enableUploadCrashOomInfo
            GlobalParams.enableUploadAnrOomInfo = enableUploadAnrOomInfo
            GlobalParams.enableUploadCustomOomInfo = enableUploadCustomOomInfo

            GlobalParams.crashErrorLinkNum = crashErrorLinkNum
            GlobalParams.crashPostErrorTime = crashPostErrorTime
        }

        //2， 初始化XCrash
        // After the pre-init, xCrash is initialized already and this call does nothing: the
        // pre-init's callback hands the reports to mCallback from now on (isReady).
        if (config.enableCrashMonitor) {
            initXCrash(
                application,
                config.xCrashInitializer,
                config.enableJavaCrash,
                config.enableNativeCrash,
                config.enableAnr,
                config.enableJavaRethrow,
                config.enableNativeRethrow,
                config.enableAnrRethrow,
                config.anrReportSpanInMS,
                config.enableCollectGwp,
                config.xCrashDumpWithAppProcess,
                mCallback
            )

            // Attached only when the crash monitor is enabled, together with the xCrash
            // installation above.
            InnerExtendService.setExtService(MtXCrashExtendService)
        }

        //3， MTLog日志
        MTCacheLog.init(application)

        //4. 内存泄漏日志初始化
        initMemoryLeak(
            application,
            config.enableJavaLeak,
            GlobalParams.enableDumpCropHprof,
            GlobalParams.enableDumpFullHprof
        )

        //5. 主线程卡顿监控初始化
        LooperMonitor.init(config.looperMonitorConfig)

        //6. 全局异步线程卡顿监控初始化
        WatchDogThread.startWatch()

        //7. 上报工具初始化
        crashProcessor.initUtils(application)

        //8. 应用启动监听
        MtLaunchEventProvider.registerLaunchEvent(this)

        //9, 内存监控模块初始化
        if (config.enablePuff) {
            PuffCore.init(config.puffConfig)
        }

        // Must come after initUtils, because it appends custom parameters to crashProcessor.
        addProcessName()

        AppCIALog.d1(TAG, "init MtCrash Reporter")
        AppCIALog.d1(
            TAG,
            "init enableSubProcessUpload:" + GlobalParams.enableSubProcessUpload
        )

        // Called here, at init time, before crash uploads use the result.
        UploadUtil.getMainThreadID()

        // Starts work on a background thread, so init returns without waiting for the re-upload or
        // the exit-info lookup.
        onPostCrashHandler(config.enableSimpleDumpJudge, config.enableGrayDeviceFilter)

        MtCIAServiceManager.registerService("CRASH_SERVICE", MtCrashService())

        // Set last. Before this line the preInit callback drops reports, so none are routed into
        // the half-configured uploader.
        GlobalParams.isReady = true
    }

    private fun addProcessName() {
        // In the init path this always holds, because init assigns GlobalParams.application before
        // calling this method.
        if (GlobalParams.application != null) {
            val currentProcessName = AppUtil.getCurrentProcessName()
            crashProcessor.appendCustomParams("cia_processName", currentProcessName)
            crashProcessor.appendCustomParams("", MTActivityMonitor.appStartState.toString())
        }
    }

    // 主进程中清理 hprof 缓存目录
    private fun checkAndDeleteCacheInternal(context: Context) {
        // Only the main process clears the cache directory. This keeps several processes from
        // deleting it at the same time.
        if (AppUtil.isMainProcess(context)) {
            try {
                // If external storage is unavailable, getExternalFilesDir returns null and nothing
                // is deleted. Any exception thrown while deleting is logged as a warning and
                // swallowed.
                context.getExternalFilesDir("")?.absolutePath?.let {
                    FileUtils.deleteDirectory(it + "/performance/oom/memory/hprof-aly")
                }
            } catch (e: Exception) {
                AppCIALog.w1(TAG, e.toString())
            }
        }
    }

    private fun initMemoryLeak(
        application: Application,
        enableJavaLeak: Boolean,
        enableDumpCropHprof: Boolean,
        enableDumpFullHprof: Boolean,
    ) {
        // 开始初始化
        safeCallAppCIABackgroundThread {
            checkAndDeleteCacheInternal(application)
            MtCropHprofManager.upload()
        }
    }

    /**
     * Builds one InitParameters and passes it to the supplied initializer. When none is supplied,
     * a DefaultXCrashInitializer is used instead.
     */
    private fun initXCrash(
        context: Context,
        xCrashInitializer: IXCrashInitializer?,
        enableJavaCrash: Boolean,
        enableNativeCrash: Boolean,
        enableAnr: Boolean,
        enableJavaRethrow: Boolean,
        enableNativeRethrow: Boolean,
        enableAnrRethrow: Boolean,
        anrReportSpanInMS: Int,
        enableCollectGwp: Boolean,
        xCrashDumpWithAppProcess: Boolean,
        callback: ICrashCallback?,
    ) {
        // The served xCrash takes the handler switches, rethrow flags, log directory, library
        // loader and callbacks; the dump-with-app-process, GWP, ANR report span and app state
        // settings of the SDK's own build have no counterpart there.
        val params = XCrash.InitParameters()
            .setLogDir("${context.getExternalFilesDir("mtcrash")}")
            .setLibLoader { CallerLibraryLoader.loadLibrary(it) }
            .setJavaRethrow(enableJavaRethrow)
            .setJavaCallback(callback)
            .setNativeRethrow(enableNativeRethrow)
            .setNativeCallback(callback)
            .setAnrRethrow(enableAnrRethrow)
            .setAnrCallback(callback)
        // The handlers are switched off after the builder chain, so a disabled handler still has
        // its rethrow flag and callback set, but they are not used.
        if (!enableJavaCrash) params.disableJavaCrashHandler()
        if (!enableNativeCrash) params.disableNativeCrashHandler()
        if (!enableAnr) params.disableAnrCrashHandler()

        // 未传入回调时使用仅打印日志的回调
        val initCallback = callback ?: ICrashCallback { _, _ -> AppCIALog.d1(TAG, "not init") }

        xCrashInitializer?.init(context, params, initCallback)
            ?: DefaultXCrashInitializer().init(context, params, initCallback)

    }

    /**
     * Computes the no-stack re-report flag first, because reUploadUnReportedCrash needs it. The
     * flag falls back to false when no Application is available.
     */
    private fun onPostCrashHandler(
        enableSimpleDump: Boolean,
        enableGrayDeviceFilter: Boolean,
    ) {
        safeCallAppCIABackgroundThread {

            val uniqueId = UniqueId.get()
            val cpuFlag = CPUUtil.getCPUFlag()
            val param = JSONObject()
            param.put("cpu_unique_id", uniqueId)
            param.put("cpu_flag", cpuFlag)

            // 获取Application
            val application = GlobalParams.application
            val forbidNoStackReReport = application?.let {
                handleSimpleDumpAndJudgeForbidNoStackReReport(
                    it,
                    enableSimpleDump,
                    enableGrayDeviceFilter
                )
            } ?: run {
                false
            }

            // Re-upload and exit-info reporting run only in the main process, so that each
            // leftover log is handled once rather than once per process.
            application?.let {
                if (AppUtil.isMainProcess(it)) {
                    // 启动时重新上报未上报成功的Crash
                    reUploadUnReportedCrash(forbidNoStackReReport)
                    // 上报Android11之后的系统AppExitInfo
                    uploadAppExitInfoFromAndroid11(it)
                }
            }
        }
    }

    /**
     * unisoc 处理器及特定内存区间的 OPPO、三星机型开启 simple dump。
     *
     * @param context context
     * @param enableSimpleDump enableSimpleDump
     * @param enableGrayDeviceFilter enableGrayDeviceFilter
     * @return 返回是否强制取消无堆栈上报
     */
    private fun handleSimpleDumpAndJudgeForbidNoStackReReport(
        context: Context,
        enableSimpleDump: Boolean,
        enableGrayDeviceFilter: Boolean,
    ): Boolean {
        // Any Throwable thrown while reading processor or RAM information ends in false, which
        // lets re-reporting stay allowed.
        try {
            // 1.unisoc 处理器
            DeviceUtil.CpuUtil.getProcessor(context)?.let {
                // For example, " unisoc t610" is uppercased and trimmed to "UNISOC T610" and
                // matches. An empty processor string is skipped.
                if (it.length != 0 && it.uppercase(Locale.US).trim().startsWith("UNISOC")) {
                    AppCIALog.d1(TAG, "$it meet")
                    // When the processor matches, the result is enableGrayDeviceFilter whether or
                    // not simple dump is enabled.
                    if (enableSimpleDump) {
                        // 取消无堆栈上报
                        return enableGrayDeviceFilter
                    }
                    return enableGrayDeviceFilter
                }
            }

            // 2.内存在 2048~4096 区间的 OPPO、三星机型
            if (enableSimpleDump) {
                val ramSize = DeviceUtil.StorageUtil.getRamInfo(context)[0].toLong() / 1024
                if (ramSize in (2048 + 1)..4096) {
                    val man = Build.MANUFACTURER ?: Build.BRAND
                    man.uppercase(Locale.ROOT).let {
                        if ("OPPO" == it || "SAMSUNG" == it) {
                            AppCIALog.d1(TAG, "$ramSize")
                            }
                    }
                }
            }

            return false
        } catch (t: Throwable) {
            AppCIALog.e1(TAG, "$t")
            return false
        }
    }

    /**
     * Records a failure of the SDK's own upload path as the trace event "appcia_self_crash", with
     * the full stack trace. The version field is the fixed literal set here.
     */
    private fun collectCrashFailEvent(throwable: Throwable) {
        val bean = MTCIACrashBean()
        bean.cia_version = "5.5.0"
        bean.crash_reson = Log.getStackTraceString(throwable)
        UploadUtil.traceEvent("appcia_self_crash", bean)
    }

    // 按日志路径或 emergency 信息统计崩溃类型
    private fun onCrashStatistic(
        logPath: String?,
        emergency: String?,
    ) {
        if (!logPath.isNullOrEmpty()) {
            val crashType = if (logPath.contains("")) {
                ""
            } else if (logPath.contains("java")) {
                ""
            } else if (logPath.contains("native")) {
                ""
            } else {
                ""
            }
            StaticsUtil.trackCrashEvent(crashType)
            return
        }
        if (!emergency.isNullOrEmpty()) {
            val crashType = TombstoneParser.parse(null, emergency)["Crash type"]
            if (crashType != null) {
                StaticsUtil.trackCrashEvent(crashType, true)
            }
        }
    }

    /**
     * Takes the sub-process route only if three conditions hold: the feature is enabled, the
     * helper accepts this report, and the current process name does not contain ":crash.upload".
     * If the process name is null, the last check still passes.
     */
    private fun onUpload(
        logPath: String?,
        emergency: String?,
    ) {
        if (GlobalParams.enableSubProcessUpload
            && MtMultiProcessUploadHelper.isEnableMultiProcessUpload(logPath, emergency)
            && AppUtil.getCurrentProcessName()?.contains(":crash.upload") != true
        ) {
            AppCIALog.d1(TAG, "run subProcess upload")
            crashProcessor?.closeReport("")
            MtMultiProcessUploadHelper.upload()
        } else {
            // In-process route: collect the report, then upload. Both steps happen inside the
            // crash callback, on the thread that xCrash calls it from.
            crashProcessor?.collectCrash(logPath, emergency)
            crashProcessor?.upload()
        }
    }

    /**
     * 当前日志已经在本地存在了,所以重复上报;
     *
     */
    private fun reUploadUnReportedCrash(forbidNoStackReReport: Boolean) {
        val dirPath = XCrash.getLogDir()
        if (!FileUtils.isFileExist(dirPath)) {
            return
        }
        val logFiles = File(dirPath).listFiles()

        // Count only the files that are new leftovers. Files already known to
        // MtTombstoneDeleteManager are not counted.
        var javaCnt = 0
        var anrCnt = 0
        var nativeCnt = 0
        logFiles?.takeIf { it.isNotEmpty() }?.forEach { logFile ->
            val fileName = logFile.name
            var needReUpload = false
            // A known file is not uploaded again, but it is still marked for deletion below.
            val isContains = MtTombstoneDeleteManager.isContains(logFile.absolutePath)
            if (!isContains) {
                // The name checks are tested in this order, and a file is counted under the first
                // one that matches. A file that matches none of them is neither uploaded nor
                // deleted.
                if (fileName.contains("java.xcrash")) {
                    javaCnt++
                    needReUpload = true
                } else if (fileName.contains("anr.xcrash")) {
                    anrCnt++
                    needReUpload = true
                } else if (fileName.contains("native.xcrash")) {
                    nativeCnt++
                    needReUpload = true
                }
            } else {
                needReUpload = true
            }

            if (needReUpload) {
                val logPath: String? = logFile.absolutePath
                logPath?.let { tombstonePath ->
                    if (!isContains && crashProcessor.collectUnReportCrash(tombstonePath) == true) {
                        crashProcessor.uploadUnReportCrash(tombstonePath, forbidNoStackReReport)
                    }
                    MtTombstoneDeleteManager.deleteTombstone(tombstonePath, true)
                }
            }
        }
        // For example, two Java logs and one ANR log that were not known to the delete manager
        // give the call (2, 0, 1). The argument order is Java, native, ANR.
        StaticsUtil.trackUnReportedCrashEvent(javaCnt, nativeCnt, anrCnt)
    }

    /**
     * 上报Android11之后的系统AppExitInfo
     *
     */
    private fun uploadAppExitInfoFromAndroid11(context: Context) {
        // API 30 is Android 11; below it this method does nothing.
        if (Build.VERSION.SDK_INT < 30) {
            return
        }

        // The last crash log ID is passed both to the exit-info lookup and to the event, so the
        // two can be tied together.
        val logcatOOM = CIAAppUtil.getLastCrashLogID(context)
        val appExitInfo = CIAAppUtil.getRecentApplicationExitInfoByCache(
            context, logcatOOM, APP_EXIT_INFO_DEPTH
        )
        StaticsUtil.trackExitInfoEvent(logcatOOM, appExitInfo)
    }

    override fun onColdStart(mainProcess: Boolean) {
        // Start events are tracked only once init has set GlobalParams.application. A start
        // reported earlier is dropped.
        GlobalParams.application?.let {
            StaticsUtil.trackColdStartEvent(mainProcess)
        }
    }

    override fun onHotStart(mainProcess: Boolean) {
        GlobalParams.application?.let {
            StaticsUtil.trackHotStartEvent(mainProcess)
        }
    }

    /**
     * Installs xCrash early, before init, so that crashes can be written to the log directory from
     * process start. Reports reach mCallback only after init completes.
     */
    fun preInit(context: Context, config: CrashInitConfig) {
        initXCrash(
            context,
            config.xCrashInitializer,
            config.enableJavaCrash,
            config.enableNativeCrash,
            config.enableAnr,
            config.enableJavaRethrow,
            config.enableNativeRethrow,
            config.enableAnrRethrow,
            config.anrReportSpanInMS,
            config.enableCollectGwp,
            config.xCrashDumpWithAppProcess,
            // The served xCrash takes its callbacks at its first init only; the SDK's own build
            // attached mCallback in init(), and before it the reports were only written.
            ICrashCallback { logPath, emergency -> if (GlobalParams.isReady) mCallback.onCrash(logPath, emergency) }
        )

        // Reads the process state once, on a background thread, so that preInit does not block its
        // caller.
        safeCallAppCIABackgroundThread {
            MTActivityMonitor.apply {
                // 主动获取一次进程状态
                fetchAppProcessState()
            }
        }
    }

}
