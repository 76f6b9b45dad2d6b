/*
 * A bound service that takes over crash parsing and reporting for the process that binds to it.
 * onBind swaps binders with that process. An incoming KEY_ENABLE_MULTI_PROCESS event parses a
 * tombstone file into fields holding the raw map, log path and crash type. A later
 * KEY_UPLOAD_CRASH event hands that stored map to a background TaskRunnable, which runs
 * collectCrash to ask the remote side for pre-info and flatten the map through a type-specific
 * adapter, then upload to notify callbacks and track the event by type. The binder thread that
 * delivered KEY_UPLOAD_CRASH waits on mLock until the task notifies it.
 */
package com.renvozo.library.appcia.crash.upload

import android.app.Application
import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.os.SystemClock
import android.util.Log
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.FileUtils
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.base.utils.StorageUtils
import com.renvozo.library.appcia.crash.IMultiProcessEventInterface
import com.renvozo.library.appcia.crash.MTCrashInternal
import com.renvozo.library.appcia.crash.adapter.MTAnrInfoAdapter
import com.renvozo.library.appcia.crash.adapter.MTCrashInfoFactory
import com.renvozo.library.appcia.crash.base.IDataProcessAdapter
import com.renvozo.library.appcia.crash.bean.MtCropHprofCacheInfoBean
import com.renvozo.library.appcia.crash.bean.MtMPCommonPreBean
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.core.MTCrashTypes
import com.renvozo.library.appcia.crash.memory.MtCropHprofManager
import com.renvozo.library.appcia.crash.utils.ExceptionLogFormatUtil
import com.renvozo.library.appcia.crash.utils.MtTombstoneDeleteManager
import com.renvozo.library.appcia.crash.utils.TombstoneParserUtil
import com.renvozo.library.appcia.crash.utils.UploadUtil
import xcrash.TombstoneParser

/**
 * @description 将崩溃上传的操作转交给宿主app
 */
class MtUploadService : Service() {

    /**
     * Keys read from the Bundle that arrives with event KEY_ENABLE_MULTI_PROCESS.
     */
    companion object {
        internal const val KEY_LOG_PATH = "KEY_LOG_PATH"
        internal const val KEY_EMERGENCY = "KEY_EMERGENCY"
        internal const val KEY_CRASH_TYPE = "KEY_CRASH_TYPE"

        /**识别binder的key*/
        internal const val KEY_MESSENGER_BINDER = "KEY_MESSENGER_BINDER"
    }

    /**
     * Monitor shared with TaskRunnable: onCrash waits on it and the crash task calls notifyAll on
     * it after upload, which is why it is internal rather than private.
     */
    internal val mLock = Object()

    /**
     * Proxy to the binding process, set in onBind and used for KEY_GET_PRE_INFO,
     * KEY_DUMP_CROP_HPROF and the hprof upload; each send here goes through ?. so a null proxy
     * simply skips it.
     */
    private var mtSendEvent: IMultiProcessEventInterface? = null

    /**
     * Flat map built by the adapter in processCrashInfo; collectCrash clears it first, so any
     * failure before the adapter runs leaves it null and upload rejects the report.
     */
    private var mtCrashInfoBean: MutableMap<String, String>? = null
    /**
     * Raw tombstone map from the last successful parse, or null after an event whose log file did
     * not exist.
     */
    private var mParserMap: MutableMap<String, String>? = null

    /**
     * Starts as "unknown". Event KEY_ENABLE_MULTI_PROCESS replaces it with the parsed type,
     * processCrashInfo then replaces it with the adapter's final type, and upload routes on it.
     */
    private var mCrashType = "unknown"
    /**
     * Tombstone path from the last KEY_ENABLE_MULTI_PROCESS event; upload deletes this file after
     * an ANR or Java OOM report is tracked.
     */
    private var mLogPath: String = ""

    /**
     * Stub handed to the remote process in onBind; its calls arrive here on binder threads through
     * onEvent.
     */
    private var mtEventReceiver = object : IMultiProcessEventInterface.Stub() {

        override fun onEvent(eventType: Int, eventParams: Bundle?): Bundle? {
            when (eventType) {
                // 崩溃开始
                MtMultiProcessUploadHelper.KEY_UPLOAD_CRASH -> {
                    try {
                        // Uses the map stored by an earlier KEY_ENABLE_MULTI_PROCESS event.
                        // Without one the map is null, so collectCrash logs and stops. This call
                        // blocks until the upload task has finished.
                        onCrash(mParserMap)
                    } catch (t: Throwable) {
                        AppCIALog.w1("MtCrashCollector", Log.getStackTraceString(t))
                    }
                }
                // 解析崩溃日志
                MtMultiProcessUploadHelper.KEY_ENABLE_MULTI_PROCESS -> {

                    mLogPath = eventParams?.getString(KEY_LOG_PATH) ?: ""
                    val emergency = eventParams?.getString(KEY_EMERGENCY) ?: ""
                    // A missing Bundle or key becomes an empty string, and an empty crash type
                    // makes parseMultiProcessData read the type from the tombstone itself.
                    val crashType = eventParams?.getString(KEY_CRASH_TYPE) ?: ""
                    val isJavaOOM = parseMultiProcessData(mLogPath, emergency, crashType)

                    // The caller learns from "bi_emp" whether the resolved type is exactly
                    // "javaOOM"; a missing log file also yields false.
                    return Bundle().apply {
                        putBoolean("bi_emp", isJavaOOM)
                    }
                }

                else -> {
                }
            }
            // Events other than KEY_ENABLE_MULTI_PROCESS reply with null.
            return null
        }
    }

    /**
     * Processes with the type resolved by the last KEY_ENABLE_MULTI_PROCESS event.
     */
    internal fun collectCrash(parserMap: MutableMap<String, String>?) {
        // Clearing before the check means a rejected or failed collection can never upload data
        // left over from an earlier crash.
        mtCrashInfoBean = null
        if (parserMap.isNullOrEmpty()) {
            AppCIALog.e1("MtCrashCollector", "crash map isNullOrEmpty, collect crash failed")
            return
        }

        processCrashInfo(mCrashType, parserMap)
    }

    /**
     * 进行Java OOM裁剪
     */
    internal fun dumpCropHprof(crashBean: MutableMap<String, String>) {
        val start = SystemClock.elapsedRealtime()
        AppCIALog.d1("MtCrashCollector", "dumpCropHprof pre")

        val cacheInfoBean = MtCropHprofCacheInfoBean().apply {
            // A missing crash_time gives -1, so the info is then recorded under the key "-1" and
            // the dump request carries -1 too.
            this.crashTime = crashBean["crash_time"]?.toLong() ?: -1
            this.logId = crashBean["log_id"] ?: ""
        }
        // The bean is stored as JSON keyed by its crash time before the remote dump is requested,
        // so the cached info and the KEY_DUMP_CROP_HPROF bundle carry the same crash time.
        MtCropHprofManager.recordOOMInfo(
            cacheInfoBean.crashTime.toString(),
            GsonHelper.toString(cacheInfoBean)
        )

        safelySendEvent {
            val bundle = Bundle().apply {
                putLong(
                    "crashTime",
                    cacheInfoBean.crashTime
                )
                // Only crashTime and logId are assigned above, so isCropEnable sends whatever
                // isCropEnabledWhenDump the bean holds by itself.
                putBoolean(
                    "isCropEnable",
                    cacheInfoBean.isCropEnabledWhenDump
                )
            }
            AppCIALog.d1("MtCrashCollector", "dumpCropHprof KEY_DUMP_CROP_HPROF")
            mtSendEvent?.onEvent(MtMultiProcessUploadHelper.KEY_DUMP_CROP_HPROF, bundle)
        }
        // The logged duration covers recording and the remote dump call, not the hprof upload
        // below.
        val end = SystemClock.elapsedRealtime()
        AppCIALog.d1("MtCrashCollector", "dumpCropHprof after:${(end - start)}")

        // 上传裁剪的hprof文件
        MtCropHprofManager.upload(mtSendEvent)
    }

    /**
     * Runs one cross-process call and turns any Exception it throws, such as a RemoteException
     * when the other process has died, into null so callers treat failure like a missing reply;
     * Errors still propagate, and the trace is only printed and logged when AppCIALog logging is
     * on.
     */
    private fun safelySendEvent(trigger: () -> Bundle?): Bundle? {
        return try {
            trigger()
        } catch (e: Exception) {
            if (AppCIALog.isEnableLog) {
                e.printStackTrace()
                AppCIALog.w1("MtCrashCollector", Log.getStackTraceString(e))
            }
            null
        }
    }

    private fun parseMultiProcessData(
        logPath: String,
        emergency: String,
        crashType: String?
    ): Boolean {
        // On a missing file only mParserMap is cleared; mCrashType keeps its old value, but
        // collectCrash stops at the null map so that value is never processed.
        if (FileUtils.isFileExist(logPath).not()) {
            mParserMap = null
            AppCIALog.e1("MtCrashCollector", "logPath is not exist, collect crash failed")
            return false
        }

        // Stored before the type is resolved so that event KEY_UPLOAD_CRASH can collect from it.
        val parserMap = TombstoneParser.parse(logPath, emergency)
        mParserMap = parserMap

        // A non-empty crash type from the event wins; only an empty one falls back to the
        // tombstone's own "Crash type" entry.
        val tmpCrashType = if (crashType.isNullOrEmpty()) {
            TombstoneParserUtil.parseInfo("Crash type", parserMap)
        } else {
            crashType
        }
        mCrashType = tmpCrashType
        // Exact, case-sensitive comparison: only "javaOOM" returns true.
        return tmpCrashType == "javaOOM"
    }

    /**
     * 根据各个异常的具体类型，进行特定处理
     * @param crashType crash的详细类型
     * @param parserMap 原始的数据
     */
    private fun processCrashInfo(crashType: String, parserMap: MutableMap<String, String>) {
        val crashTypeBundle = Bundle().apply {
            putString("crashType", crashType)
        }
        // Asks the remote process for its pre-info for this crash type; the reply's "bi_pi"
        // parcelable is what the adapter is built from.
        val bundle = safelySendEvent {
            mtSendEvent?.onEvent(
                MtMultiProcessUploadHelper.KEY_GET_PRE_INFO,
                crashTypeBundle
            )
        }?.apply {
            // The class loader is set before any read so getParcelable can resolve
            // MtMPCommonPreBean when unparcelling data from the other process; a null reply (no
            // proxy or a failed call) returns early and leaves mtCrashInfoBean null.
            classLoader = MtMPCommonPreBean::class.java.classLoader
        } ?: return

        // The factory result must be an IDataProcessAdapter over string maps; anything else,
        // including null, returns early and no report is made.
        val mtMPCrashInfoAdapter =
            MTCrashInfoFactory.createMultiProcessCrashInfoAdapter(
                crashType,
                bundle.getParcelable("bi_pi")
            ) as? IDataProcessAdapter<MutableMap<String, String>> ?: return

        mtMPCrashInfoAdapter.setDataSource(parserMap)
        mtCrashInfoBean = mtMPCrashInfoAdapter.processDataToFlatMap()
        // The adapter may refine the type; a null final type becomes "", and upload and
        // notifyCrashHandleCallback then route on that value.
        mCrashType = mtMPCrashInfoAdapter.getFinalCrashType() ?: ""
    }

    /**
     * Exchanges binders: it takes the remote one from extras, sends its own back in event
     * KEY_SUB_PROCESS_BINDER, and also returns it. With no binder in extras, asInterface gives null
     * and every later send is skipped.
     */
    override fun onBind(intent: Intent?): IBinder? {
        AppCIALog.d1("MtCrashCollector", "MtUploadService onBind")
        // 取得Remote进程传递过来的binder对象
        mtSendEvent = IMultiProcessEventInterface.Stub.asInterface(
            intent?.extras?.getBinder(KEY_MESSENGER_BINDER)
        )

        // 给Remote进程传递主进程的binder对象
        val onBindBundle = Bundle().apply {
            putBinder("bi_ss", mtEventReceiver.asBinder())
        }
        safelySendEvent {
            mtSendEvent?.onEvent(MtMultiProcessUploadHelper.KEY_SUB_PROCESS_BINDER, onBindBundle)
        }
        // The same stub is both sent through KEY_SUB_PROCESS_BINDER and returned to the binding
        // client, so both routes reach mtEventReceiver.
        return mtEventReceiver.asBinder()
    }

    /**
     * 异常发生时触发
     */
    fun onCrash(bundle: MutableMap<String, String>?) {
        try {
            // Posting the task while holding mLock keeps the wakeup from being lost: the task's
            // notifyAll needs the same lock, so when it runs on another thread it cannot notify
            // before wait() has released the lock.
            synchronized(mLock) {
                safeCallAppCIABackgroundThread(
                    TaskRunnable(
                        TaskRunnable.CRASH_COLLECT_AND_UPLOAD,
                        this,
                        bundle
                    )
                )
                // Blocks the calling thread until the crash task has finished collectCrash and
                // upload and calls notifyAll.
                mLock.wait()
            }
        } catch (t: Throwable) {
            // An interrupt during wait lands here and is only logged, so onCrash can return before
            // the upload has finished.
            AppCIALog.e1("MtCrashCollector", t.toString())
        }
    }

    override fun onCreate() {
        super.onCreate()
        AppCIALog.d1("MtCrashCollector", "MtUploadService onCreate")

        val baseContext = baseContext
        if (baseContext != null) {
            val context =
                baseContext.applicationContext
            // Only the first Application seen is kept; an existing GlobalParams.application is
            // never replaced.
            if (context is Application && GlobalParams.application == null) {
                GlobalParams.application = context
                AppCIALog.d1("MtCrashCollector", "MtUploadService set appCtx $context")
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        AppCIALog.d1("MtCrashCollector", "MtUploadService onDestroy")
    }

    override fun onUnbind(intent: Intent?): Boolean {
        AppCIALog.d1("MtCrashCollector", "MtUploadService onUnbind")
        return super.onUnbind(intent)
    }

    /**
     * 上传崩溃数据
     */
    fun upload() {
        val events = mtCrashInfoBean

        // Works on whatever collectCrash left; a null map means no report at all, not even the
        // callbacks.
        if (events == null) {
            AppCIALog.e1("MtCrashCollector", "crash upload is rejected")
            return
        }
        val type = mCrashType

        // Callbacks run before any tracking, with the same type that selects the upload branch
        // below.
        notifyCrashHandleCallback(events, type)

        val key = MTCrashInfoFactory.getUploadEventId(type)
        if (GlobalParams.debug) {
            ExceptionLogFormatUtil.printExceptionLog(events, type)
        }
        // Java crash, native crash, ANR and both OOM branches add "sto_type" before tracking;
        // unknown and error types are tracked without it.
        MTCrashTypes.handleType(type, object : MTCrashTypes.TypeCallback<Unit> {
            override fun onJavaCrash() {
                events["sto_type"] = StorageUtils.getStorageType()
                UploadUtil.trackEventMap(key, events, true)
            }

            override fun onNativeCrash() {
                events["sto_type"] = StorageUtils.getStorageType()
                UploadUtil.trackEventMap(key, events, true)
            }

            override fun onANR() {
                events["sto_type"] = StorageUtils.getStorageType()
                UploadUtil.trackEventMap(key, events, true)

                // 上传完成，将解析好的anr文件清理
                MtTombstoneDeleteManager.deleteTombstone(mLogPath)

                // ANR信息更新成功时再上传一次
                if (!MTAnrInfoAdapter.checkProcessAnrState(events)
                    && MTAnrInfoAdapter.tryUpdateAnrMapMessage(events)
                ) {
                    UploadUtil.trackEventMap(key, events, true)
                }
            }

            override fun onNativeOOM() {
                events["sto_type"] = StorageUtils.getStorageType()
                UploadUtil.trackEventMap(key, events, true)
            }

            override fun onJavaOOM() {
                events["sto_type"] = StorageUtils.getStorageType()
                UploadUtil.trackEventMap(key, events, true)

                // 上传完成，将解析好的OOM文件清理
                MtTombstoneDeleteManager.deleteTombstone(mLogPath)

                // 开启裁剪时裁剪Java OOM的hprof
                if (GlobalParams.enableDumpCropHprof) {
                    // Runs after the OOM report is tracked and its tombstone deleted, so cropping
                    // and uploading the hprof never delays the crash event itself.
                    dumpCropHprof(events)
                }
            }

            override fun onUnknown() {
                UploadUtil.trackEventMap(key, events, true)
            }

            override fun onError() {
                UploadUtil.trackEventMap(key, events, true)
            }

        })
    }

    /**
     * 异常上报前回调
     * @param bundle 异常数据集合
     * @param type 异常类型
     */
    private fun notifyCrashHandleCallback(bundle: MutableMap<String, String>, type: String) {
        // Every registered callback gets one onCrashHandleStart per report, except for the unknown
        // type, which none receive; ANR reads the anr_ keys, error reads the error_ keys, all
        // other types read the crash_ keys, and missing values become empty strings.
        for (callback in MTCrashInternal.crashProcessor.getCrashHandleCallback()) {
            MTCrashTypes.handleType(type, object : MTCrashTypes.TypeCallback<Unit> {
                override fun onJavaCrash() {
                    val summary = bundle["crash_summary"] ?: ""
                    val stackInfo = bundle["crash_stack_info"] ?: ""
                    callback.onCrashHandleStart(type, summary, stackInfo)
                }

                override fun onNativeCrash() {
                    val summary = bundle["crash_summary"] ?: ""
                    val stackInfo = bundle["crash_stack_info"] ?: ""
                    callback.onCrashHandleStart(type, summary, stackInfo)
                }

                override fun onANR() {
                    val anrSummary = bundle["anr_summary"] ?: ""
                    val anrStackInfo = bundle["anr_stack_info"] ?: ""
                    callback.onCrashHandleStart(type, anrSummary, anrStackInfo)
                }

                override fun onNativeOOM() {
                    val summary = bundle["crash_summary"] ?: ""
                    val stackInfo = bundle["crash_stack_info"] ?: ""
                    callback.onCrashHandleStart(type, summary, stackInfo)
                }

                override fun onJavaOOM() {
                    val summary = bundle["crash_summary"] ?: ""
                    val stackInfo = bundle["crash_stack_info"] ?: ""
                    callback.onCrashHandleStart(type, summary, stackInfo)
                }

                override fun onUnknown() {}

                override fun onError() {
                    val errorSummary = bundle["error_summary"] ?: ""
                    val errorStackInfo = bundle["error_stack_info"] ?: ""
                    callback.onCrashHandleStart(type, errorSummary, errorStackInfo)
                }
            })
        }
    }
}
