/*
 * Connects the current process to MtUploadService through a bound service and a pair of binder
 * interfaces, so crash uploads and Java OOM heap dumps can be coordinated with the service side.
 * checkAndStartUploadService binds the service, handing it this object's receiver binder, and
 * blocks until the service sends its own binder back under KEY_SUB_PROCESS_BINDER; only after that
 * can safelySendEvent reach the other side. isEnableMultiProcessUpload and upload are the public
 * entry points, and both go through that bind step first. In the other direction, the receiver
 * answers requests for crash context, dumps a cropped hprof and records analytics events about
 * dumping and uploading it.
 */
package com.renvozo.library.appcia.crash.upload

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException

import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.crash.IMultiProcessEventInterface
import com.renvozo.library.appcia.crash.bean.MtMPCommonPreBean
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.core.MTCacheLog
import com.renvozo.library.appcia.crash.memory.MtCropHprofManager
import com.renvozo.library.appcia.crash.utils.MemoryUtil
import com.renvozo.library.appcia.crash.utils.MtCommonUtil
import com.renvozo.library.appcia.crash.utils.MtErrorListManager
import com.renvozo.library.appcia.crash.utils.TombstoneParserUtil
import com.renvozo.library.datafinder.MTDataFinder

import java.io.File

object MtMultiProcessUploadHelper {

    /**
     * Bundle keys shared with the service side; the receiver below reads and writes the literals
     * "bi_ss" and "bi_pi", which must stay equal to PARAM_SUB_SENDER and PARAM_PRE_INFO.
     */
    const val PARAM_ENABLE_MULTI_PROCESS = "bi_emp"
    const val PARAM_HPROF_FILE = "bi_hf"
    const val PARAM_PRE_INFO = "bi_pi"
    const val PARAM_SUB_SENDER = "bi_ss"

    /**
     * Event codes passed as the first argument of onEvent in both directions: 210 and 212 are sent
     * out by this object, while 211, 213, 215, 220 and 221 are handled by mMtEventReceiver.
     */
    const val KEY_UPLOAD_CRASH = 210

    const val KEY_ENABLE_MULTI_PROCESS = 212

    const val KEY_GET_PRE_INFO = 213

    const val KEY_DUMP_CROP_HPROF = 215

    const val KEY_SUB_PROCESS_BINDER = 211

    const val KEY_REPORT_UPLOAD_HPROF_START = 220
    const val KEY_REPORT_UPLOAD_HPROF_FINISH = 221

    /**
     * Monitor shared by the binding thread and the receiver: checkAndStartUploadService waits on
     * it and the KEY_SUB_PROCESS_BINDER branch notifies it.
     */
    private var mObject: Object = Object()

    /**
     * Set only when the service side sends its binder; while it is null, safelySendEvent returns
     * null.
     */
    private var mSubProcessEventSender: IMultiProcessEventInterface? = null

    /**
     * Becomes true once bindService succeeds and is not reset here, so later calls to
     * checkAndStartUploadService return true without binding again.
     */
    private var mIsRunningUploadService: Boolean = false


    /**
     * Binder handed to MtUploadService in the bind intent; the service side calls onEvent on it to
     * drive the branches below.
     */
    private val mMtEventReceiver = object : IMultiProcessEventInterface.Stub() {
        override fun onEvent(what: Int, bundle: Bundle?): Bundle? {
            when (what) {

                // Stores the service side's interface, then wakes the thread blocked in
                // checkAndStartUploadService; notify must run inside synchronized on the same
                // monitor.
                KEY_SUB_PROCESS_BINDER -> {
                    bundle?.getBinder("bi_ss")?.apply {
                        mSubProcessEventSender = IMultiProcessEventInterface.Stub.asInterface(this)

                        synchronized(mObject) {
                            mObject.notify()
                        }
                    }
                }

                // Only the "javaOOM" crash type gets a filled bean; any other value or a null
                // bundle still returns a Bundle, with a null parcelable under PARAM_PRE_INFO.
                KEY_GET_PRE_INFO -> {
                    val crashType = bundle?.getString("crashType")

                    var preBean: MtMPCommonPreBean? = null

                    when(crashType){
                        "javaOOM" -> {
                            // Snapshot of this process's state at request time: memory, activity
                            // and page history, thread dump, in-memory cached log, extra columns
                            // and the recent error list.
                            preBean = MtMPCommonPreBean().apply {
                                updateCustomParams()
                                collectMemoryInfo()
                                activityHistory = MTActivityMonitor.getActivityHistory()
                                threadInfo = MtCommonUtil.dumpThreadInfo()
                                currentActivity = MTActivityMonitor.getCurrentActivityName()
                                cacheLogInMemory = MTCacheLog.cacheLogInMemory
                                currentPage = MTActivityMonitor.getCurrentPage()
                                pageHistory = MTActivityMonitor.getPageHistory()
                                isOpenMemoryMonitor = MemoryUtil.getMemoryFlag()
                                extCol = GlobalParams.dataExtCol
                                oomInfo = MtErrorListManager.getRecentErrorsList()
                            }
                        }

                        else -> {
                            // ignore
                        }
                    }

                    val result = Bundle()
                    result.putParcelable("bi_pi", preBean)

                    return result
                }

                // The start event is reported first, even when the bundle is null; in that case no
                // dump happens and control falls through to return null, while a completed dump
                // returns an empty Bundle, so the caller can tell the two apart.
                KEY_DUMP_CROP_HPROF -> {
                    //上报dump hprof 开始
                    val startTime = System.currentTimeMillis()
                    reportDumpHprofStartEvent(startTime)
                    if (bundle != null) {
                        // Missing keys read as 0 and false. The crash time is also the tag used to
                        // find the dumped file again, as its decimal string in
                        // reportDumpHprofFinishEvent.
                        val timestamp = bundle.getLong("crashTime")
                        val isCropEnable = bundle.getBoolean("isCropEnable")
                        MtCropHprofManager.dumpCropHprof(timestamp, isCropEnable)
                        //上报dump hprof 结束
                        val finishTime = System.currentTimeMillis()
                        val duration = finishTime - startTime
                        reportDumpHprofFinishEvent(finishTime, duration, timestamp.toString(), isCropEnable)
                        return Bundle()
                    }
                }

                // Upload progress is measured on the service side and only forwarded here as
                // analytics; a null bundle records nothing.
                KEY_REPORT_UPLOAD_HPROF_START -> {
                    bundle?.let { reportUploadHprofStart(it) }
                }

                KEY_REPORT_UPLOAD_HPROF_FINISH -> {
                    bundle?.let { reportUploadHprofFinish(it) }
                }
            }

            return null
        }
    }

    /**
     * Returns whether a binding exists. On first use it binds the service with this object's
     * receiver in the extras and blocks the caller until the receiver hands back the service
     * side's binder.
     */
    private fun checkAndStartUploadService(): Boolean {
        if (mIsRunningUploadService) {
            return true
        }

        val context = GlobalParams.application ?: return false

        val intent = Intent(context, MtUploadService::class.java).apply {
            val bundle = Bundle().apply {
                putBinder("KEY_MESSENGER_BINDER", mMtEventReceiver.asBinder())
            }
            putExtras(bundle)
        }

        // bindService runs while holding mObject, and wait releases it, so the receiver's notify
        // cannot happen before the wait starts and be lost.
        synchronized(mObject) {
            mIsRunningUploadService = context.bindService(intent, object : ServiceConnection {
                override fun onServiceDisconnected(name: ComponentName?) {
                    AppCIALog.d1("MtCrashCollector", "onServiceDisconnected" + ",name:" + name)
                }

                override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                    AppCIALog.d1("MtCrashCollector", "onServiceConnected, name:" + name + ", service:" + service)
                }
            }, Context.BIND_AUTO_CREATE)

            // Waits only when bindService reported success; a failed bind returns false at once.
            // An interrupt ends the wait early, after which mSubProcessEventSender may still be
            // null, so later sends return null.
            try {
                if (mIsRunningUploadService) {
                    mObject.wait()
                }
            } catch (exception: InterruptedException) {
                if (AppCIALog.isEnableLog()) {
                    AppCIALog.d1("MtCIABase", exception.toString())
                }
            }
        }


        return mIsRunningUploadService
    }

    /**
     * Size is reported in mebibytes as a float: a 5,242,880-byte file gives 5242880 / 1024 / 1024
     * = 5.0. A missing file has length 0 and reports 0.0.
     */
    private fun reportDumpHprofFinishEvent(finishTime: Long, duration: Long, hprofPathTag: String, isCorp: Boolean) {
        val f = File(MtCropHprofManager.getCropHprofPath(hprofPathTag, isCorp))
        val cropFileSize = f.length().toFloat() / 1024 / 1024

        val params = arrayOf(
                EventParam.Param("finish_time", finishTime.toString()),
                EventParam.Param("duration", duration.toString()),
                EventParam.Param("crop_file_size", cropFileSize.toString())
        )
        MTDataFinder.trackEvent(2, 1, "appcia_dump_hprof_finish",
                0, *params)
    }

    private fun reportDumpHprofStartEvent(startTime: Long) {
        val params = arrayOf(EventParam.Param("start_time", startTime.toString()))

        MTDataFinder.trackEvent(2, 1, "appcia_dump_hprof_start",
                0, *params)
    }

    /**
     * Fields missing from the bundle are reported as 0 or 0.0, since Bundle getters fall back to
     * zero.
     */
    private fun reportUploadHprofFinish(bundle: Bundle) {
        val cropFileSize = bundle.getFloat("crop_file_size")
        val cropGzipSize = bundle.getFloat("crop_gzip_size")
        val startTime = bundle.getLong("start_time")
        val finishTime = bundle.getLong("finish_time")
        val duration = bundle.getLong("duration")

        val params = arrayOf(
                EventParam.Param("crop_file_size", cropFileSize.toString()),
                EventParam.Param("crop_gzip_size", cropGzipSize.toString()),
                EventParam.Param("start_time", startTime.toString()),
                EventParam.Param("finish_time", finishTime.toString()),
                EventParam.Param("duration", duration.toString())
        )

        MTDataFinder.trackEvent(2, 1,
                "appcia_upload_hprof_finish", 0, *params)
    }

    private fun reportUploadHprofStart(bundle: Bundle) {
        val cropFileSize = bundle.getFloat("crop_file_size")
        val cropGzipSize = bundle.getFloat("crop_gzip_size")
        val startTime = bundle.getLong("start_time")

        val params = arrayOf(
                EventParam.Param("crop_file_size", cropFileSize.toString()),
                EventParam.Param("crop_gzip_size", cropGzipSize.toString()),
                EventParam.Param("start_time", startTime.toString())
        )

        MTDataFinder.trackEvent(2, 1,
                "appcia_upload_hprof_start", 0, *params)
    }

    /**
     * 向子进程发送事件，远程调用异常时返回 null
     */
    private fun safelySendEvent(what: Int, bundle: Bundle? = null): Bundle? {
        // Also returns null before the service side has sent its binder, because the safe call
        // skips onEvent.
        try {
            return mSubProcessEventSender?.onEvent(what, bundle)
        } catch (exception: RemoteException) {
        }
        return null
    }

    /**
     * Returns true only when three checks pass in order: the log passes the quick Java OOM screen,
     * the service is bound, and the service side answers KEY_ENABLE_MULTI_PROCESS with true under
     * PARAM_ENABLE_MULTI_PROCESS. A null reply, a remote failure or a missing key all yield false.
     */
    fun isEnableMultiProcessUpload(logPath: String?, emergency: String?): Boolean {
        if (!TombstoneParserUtil.quickScreenJavaOOMFromFile(logPath, emergency)) {
            return false
        }

        if (!checkAndStartUploadService()) {
            return false
        }

        val emp = Bundle()
        emp.putString("KEY_LOG_PATH", logPath)
        emp.putString("KEY_EMERGENCY", emergency)
        emp.putString("KEY_CRASH_TYPE", "javaOOM")
        return safelySendEvent(MtMultiProcessUploadHelper.KEY_ENABLE_MULTI_PROCESS, emp)
                ?.getBoolean(PARAM_ENABLE_MULTI_PROCESS) ?: false
    }


    /**
     * Asks the service side to upload with no payload; the reply is ignored, and nothing is sent
     * if binding fails.
     */
    fun upload() {
        if (!checkAndStartUploadService()) {
            return
        }
        safelySendEvent(KEY_UPLOAD_CRASH)
    }
}
