/*
 * Runs one upload step for a cropped heap dump. It finds the gzip file for the crash, reports a
 * start event, uploads the file either at once or through a Wi-Fi task, then reports a finish
 * event. On a successful upload the returned URL is stored in the bean and the bean goes to mNext.
 * Both events pass through a 15-second throttle per event id, kept in a companion map that every
 * instance shares. After that they go to the host interface or, in the main process, straight to
 * DataFinder.
 */
package com.renvozo.library.appcia.crash.memory

import android.os.Bundle

import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.AppUtil
import com.renvozo.library.appcia.base.utils.MtWifiTaskManager
import com.renvozo.library.appcia.base.utils.NetworkUtils
import com.renvozo.library.appcia.crash.IMultiProcessEventInterface
import com.renvozo.library.appcia.crash.bean.MtCropHprofCacheInfoBean
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.upload.MtMultiProcessUploadHelper
import com.renvozo.library.datafinder.MTDataFinder

import java.io.File
import java.util.concurrent.ConcurrentHashMap

class UploadCropHprofStepProcessor(
    // 非空时由宿主代为发送事件
    private val mtSendEvent: IMultiProcessEventInterface? = null
) : IUploadStepProcessor {

    /**
     * Monitor that uploadHprof holds while it waits; both upload callbacks call notifyAll on it to
     * wake the waiting thread.
     */
    private val mLock = Object()
    override var mNext: IUploadStepProcessor? = null

    override fun process(cropHprofCacheInfo: MtCropHprofCacheInfoBean) {
        super.process(cropHprofCacheInfo)

        // Both paths come from the crash time and the crop flag set at dump time, so they point at
        // the files written for this crash.
        val pathTag = cropHprofCacheInfo.crashTime.toString()
        val isCropEnabledWhenDump = cropHprofCacheInfo.isCropEnabledWhenDump
        val cropHprofFile = File(MtCropHprofManager.getCropHprofPath(pathTag, isCropEnabledWhenDump))
        val cropGzipFile = File(MtCropHprofManager.getCropHprofGzipPath(pathTag, isCropEnabledWhenDump))

        // With no gzip file the method returns without events or upload, and mNext is never
        // reached.
        if (cropGzipFile.exists()) {
            val maxFileSize = 4f
            // Bytes become MB by dividing by 1024 twice: 5,242,880 bytes gives 5.0. A missing
            // uncompressed file counts as 0, since File.length returns 0 for it.
            val cropFileSizeMB = cropHprofFile.length() / 1024f / 1024f
            val cropGzipFileSizeMB = cropGzipFile.length() / 1024f / 1024f
            // Only sizes strictly above 4 MB count, so a 4.0 MB gzip is not too large.
            val isFileTooLarge = cropGzipFileSizeMB > maxFileSize
            // Both events share this start time, so the finish duration also covers any time spent
            // waiting for Wi-Fi.
            val startTime = System.currentTimeMillis()

            // 分两阶段上报开始与结束事件
            // 阶段一：开始上报（携带初始指标）
            reportUploadHprofStartEvent(cropFileSizeMB, cropGzipFileSizeMB, startTime)

            AppCIALog.d("MtCrashCollector", "cropGzipFile fileSize:$cropGzipFileSizeMB, isFileTooLarge:$isFileTooLarge")

            // 阶段二：触发实际上传
            val uploadAction: () -> Unit = {
                uploadHprof(cropGzipFile.absolutePath, cropHprofCacheInfo)
                val finishTime = System.currentTimeMillis()
                reportUploadHprofFinishEvent(cropFileSizeMB, cropGzipFileSizeMB, startTime, finishTime)
            }
            // The upload is deferred when Wi-Fi is forced, or when the file is too large and the
            // device is not on Wi-Fi. A 6 MB gzip on cellular is deferred. The same file on Wi-Fi,
            // or a 3 MB gzip on cellular, uploads now.
            if (GlobalParams.isUploadHprofForceInWifi || (isFileTooLarge && !NetworkUtils.isInWifi(GlobalParams.application))) {
                // When application is null no task is added, so nothing is uploaded and no finish
                // event is sent.
                GlobalParams.application?.apply {
                    MtWifiTaskManager.addTask(this, object : MtWifiTaskManager.IWifiTask {
                        override fun run(): Boolean {
                            uploadAction()
                            return false
                        }
                    })
                }
            } else {
                // Runs on the caller's thread, which stays blocked in uploadHprof until the upload
                // callback signals.
                uploadAction()
            }
        }
    }

    /**
     * 仅负责“发送开始上传事件”。
     * 参数：
     * - cropFileSizeMB：裁剪文件大小（MB）
     * - cropGzipFileSizeMB：压缩文件大小（MB）
     * - startTime：开始时间戳（ms）
     */
    private fun reportUploadHprofStartEvent(cropFileSizeMB: Float, cropGzipFileSizeMB: Float, startTime: Long) {
        val bundle = Bundle().apply {
            putFloat("crop_file_size", cropFileSizeMB)
            putFloat("crop_gzip_size", cropGzipFileSizeMB)
            putLong("start_time", startTime)
        }
        sendEventToMainOrDirect(MtMultiProcessUploadHelper.KEY_REPORT_UPLOAD_HPROF_START, bundle, mtSendEvent)
    }

    /**
     * 仅负责“发送上传完成事件”。
     */
    private fun reportUploadHprofFinishEvent(cropFileSizeMB: Float, cropGzipFileSizeMB: Float, startTime: Long, finishTime: Long) {
        val bundle = Bundle().apply {
            putFloat("crop_file_size", cropFileSizeMB)
            putFloat("crop_gzip_size", cropGzipFileSizeMB)
            putLong("start_time", startTime)
            putLong("finish_time", finishTime)
            putLong("duration", finishTime - startTime)
        }
        sendEventToMainOrDirect(MtMultiProcessUploadHelper.KEY_REPORT_UPLOAD_HPROF_FINISH, bundle, mtSendEvent)
    }

    /**
     * 安全上报控制器：
     * - 在统一入口避免频繁回调进入主进程或 DataFinder；
     * - 维护 lastReportMap[what]，禁止 15s 内重复触发相同事件类型；
     * - 若 sendEvent 非空，由宿主代为回调；否则在主进程直接走 DataFinder 埋点。
     */
    private fun sendEventToMainOrDirect(what: Int, bundle: Bundle, sendEvent: IMultiProcessEventInterface? = null) {
        val now = System.currentTimeMillis()

        // reportMap，防止发送过于频繁
        synchronized(lastReportMap) {
            // The first event of an id sees 0 and passes. A second start event 10,000 ms after the
            // first is dropped, because 10,000 < 15,000. Start and finish use separate keys, so
            // they don't throttle each other.
            val lastTime = lastReportMap[what] ?: 0L
            if (now - lastTime < REPORT_INTERVAL_MS) {
                AppCIALog.d("MtCrashCollector", "sendEventToMainOrDirect skip, too frequent: what=$what, interval=${now - lastTime}ms")
                return
            }
            // The time is recorded before delivery, so the id stays blocked for 15 s even if
            // delivery then fails.
            lastReportMap[what] = now
        }

        // The host interface comes first. DataFinder is used only in the main process when no
        // interface is set; in any other process the event is dropped.
        if (sendEvent != null) {
            safelySendEvent { mtSendEvent?.onEvent(what, bundle) }
        } else if (AppUtil.isMainProcess(GlobalParams.application)) {
            // Ids other than these two are ignored.
            when (what) {
                MtMultiProcessUploadHelper.KEY_REPORT_UPLOAD_HPROF_START -> {
                    MTDataFinder.trackEvent(
                        2,
                        1,
                        "appcia_upload_hprof_start",
                        0,
                        EventParam.Param("crop_file_size", bundle.getFloat("crop_file_size").toString()),
                        EventParam.Param("crop_gzip_size", bundle.getFloat("crop_gzip_size").toString()),
                        EventParam.Param("start_time", bundle.getLong("start_time").toString())
                    )
                }
                MtMultiProcessUploadHelper.KEY_REPORT_UPLOAD_HPROF_FINISH -> {
                    MTDataFinder.trackEvent(
                        2,
                        1,
                        "appcia_upload_hprof_finish",
                        0,
                        EventParam.Param("crop_file_size", bundle.getFloat("crop_file_size").toString()),
                        EventParam.Param("crop_gzip_size", bundle.getFloat("crop_gzip_size").toString()),
                        EventParam.Param("start_time", bundle.getLong("start_time").toString()),
                        EventParam.Param("finish_time", bundle.getLong("finish_time").toString()),
                        EventParam.Param("duration", bundle.getLong("duration").toString())
                    )
                }
            }
        }
    }

    /**
     * Swallows any Exception from the call and returns null; the stack trace is printed only when
     * logging is on.
     */
    private fun safelySendEvent(invoke: () -> Bundle?): Bundle? {
        return try {
            invoke()
        } catch (e: Exception) {
            if (AppCIALog.isEnableLog()) {
                e.printStackTrace()
                AppCIALog.w("MtCrashCollector", "kotlin.Unit")
            }
            null
        }
    }

    private fun uploadHprof(cropGzipFilPath: String, cropHprofCacheInfo: MtCropHprofCacheInfoBean) {
        synchronized(mLock) {
            // A true result means an upload started and a callback is expected, so the thread
            // waits on mLock.
            val locked =
                    PuffCore.upload(cropGzipFilPath, object : PuffCore.UploadCallback {
                        override fun onSuccess(url: String?) {
                            cropHprofCacheInfo.downloadUrl = url ?: ""
                            // mNext runs inside the success callback before notifyAll, so the
                            // waiting caller resumes only after the next step returns.
                            mNext?.process(cropHprofCacheInfo)
                            synchronized(mLock) {
                                mLock.notifyAll()
                            }
                        }

                        // On failure no URL is set and mNext is not called, so the chain ends and
                        // the gzip file is left in place.
                        override fun onFailed() {
                            synchronized(mLock) {
                                mLock.notifyAll()
                            }
                        }
                    })

            // 上传已触发时等待回调结束
            if (locked) {
                try {
                    // wait releases mLock so a callback can take it; an interrupt is only logged
                    // and the method returns.
                    mLock.wait()
                } catch (e: InterruptedException) {
                    if (AppCIALog.isEnableLog()) {
                        AppCIALog.d("MtCIABase", e.toString())
                    }
                }
            }
        }
    }

    companion object {
        private const val REPORT_INTERVAL_MS = 15000L
        /**
         * Maps each event id to its last send time in ms, shared by all instances in the process.
         */
        private val lastReportMap = ConcurrentHashMap<Int, Long>()
    }
}
