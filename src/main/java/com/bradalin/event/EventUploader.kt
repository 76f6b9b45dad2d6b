/*
 * Decides when stored analytics events go to the server, and sends them on a single background
 * thread. Event notifications only record a pending type and a force flag. When the job engine
 * goes idle, queueIdle checks privacy and network gates, then may start an upload based on type,
 * force, elapsed time or stored-event count. The upload thread drains batches through uploadAll,
 * which encrypts each batch, posts it via postData and maps the reply to an UploadResult.
 * lastResult carries the previous outcome into the next idle check, and trackFailure reports runs
 * of failures under a shared budget.
 */
package com.bradalin.event

import android.os.MessageQueue
import android.text.TextUtils
import com.renvozo.library.analytics.SetupMainClient
import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.contract.MainProcess
import com.renvozo.library.analytics.base.crypto.DataSecurity
import com.renvozo.library.analytics.base.crypto.VFDataSecurity
import com.renvozo.library.analytics.base.network.FailoverPostHelper
import com.renvozo.library.analytics.base.observer.EventAddedObserver
import com.renvozo.library.analytics.base.permission.AndPermissionClient
import com.renvozo.library.analytics.sdk.content.TeemoContext
import com.renvozo.library.analytics.sdk.db.EventStoreManager
import com.renvozo.library.analytics.sdk.job.JobEngine
import com.renvozo.library.analytics.sdk.utils.TeemoInternalTrackUtils
import com.renvozo.library.analytics.sdk.utils.TeemoLog
import java.util.concurrent.atomic.AtomicInteger

/**
 * 用来完成事件的上传
 */
@MainProcess
class EventUploader(@JvmField val analytics: SetupMainClient) : EventAddedObserver, MessageQueue.IdleHandler {


    /**
     * Latest event type seen since the last idle check, or -1 when nothing is pending; queueIdle
     * resets it to -1 after every run.
     */
    @JvmField
    var pendingType = -1


    /**
     * Sticky flag: once any event of type 103 arrives it stays true until queueIdle clears it, so
     * a later ordinary event cannot cancel it.
     */
    @JvmField
    var forceUpload = false


    /**
     * Time of the last upload run that finished without throwing. It stays 0 until the first run,
     * so the first idle check always passes the 60000 ms time test.
     */
    @JvmField
    var lastUploadTime: Long = 0

    /**
     * lastTime uploadResult result
     */
    @JvmField
    var lastResult = "T"

    /**
     * A non-null value means an upload is in progress and blocks starting another one.
     */
    @Volatile
    @JvmField
    var uploadThread: UploadThread? = null


    init {
        JobEngine.scheduler().addOnEngineIdleListener(this)
    }

    override fun onEventAdded(eventType: Int) {
        // Types 101 and 102 take precedence: once either is pending, later events are ignored
        // until queueIdle resets the state.
        if (pendingType == 101 || pendingType == 102) {
            return
        }
        forceUpload = forceUpload or (eventType == 103)
        pendingType = eventType
    }

    override fun queueIdle(): Boolean {
        // Acts as a breakable block: the body runs at most once because every path ends in break,
        // so each gate can jump straight to the reset below.
        while (pendingType != -1) {
            val context = TeemoContext.instance()
            if (context.isInGDPR) {
                // 处于 GDPR 地区时不上传
                break
            } else if (!AndPermissionClient.allowRequestWithMainNetwork(context, TAG)) {
                // 当前不允许发起网络请求
                break
            } else if (!context.isPrivacyControlOn(PrivacyControl.C_GID)) {
                // 无法采集 GID
                break
            }
            val type = pendingType
            val isForceUpload = forceUpload
            val hasUploadThread = synchronized(this@EventUploader) {
                uploadThread != null
            }
            if (hasUploadThread) {
                break
            }
            // 上次结果为 5XX 或读写超时时，采用降级上报策略
            val needFallback = "5XX_OR_RW_TIMEOUT" == lastResult
            // Types 101 and 102 upload at once, and so does a forced upload. The exception is when
            // the last result was 5XX_OR_RW_TIMEOUT: then a forced upload falls through to the
            // time and count rules.
            if (type == 101 || type == 102 ||
                (isForceUpload && !needFallback)
            ) {
                TeemoLog.d(TAG, "Start upload with type:%s, force:%s", type, isForceUpload)
                startUpload()
            } else {
                val cloudControlCenter = context.getCloudControlCenter()
                // In fallback the interval is fixed at 60000 ms and the cloud-configured value is
                // not consulted.
                val minInfo = if (needFallback) {
                    60000
                } else {
                    cloudControlCenter.getUpdateMinTriggerTime(60000)
                }
                val mustInfo = System.currentTimeMillis() - lastUploadTime
                // Example with minInfo 60000: a last upload 90000 ms ago starts an upload, while
                // one 30000 ms ago falls through to the stored-count check.
                if (mustInfo > minInfo) {
                    TeemoLog.d(TAG, "Start upload with time:[%s, %s]", mustInfo, minInfo)
                    startUpload()
                } else {
                    val minCount = cloudControlCenter.getUpdateMinTriggerSize(20)
                    val nextCount = EventStoreManager.getEventsCount(context.getContext(), "event_persistent=0", null)
                    // Example under fallback with minCount 20: 25 stored events start nothing, but
                    // 30 start an upload. Without fallback, any count of 20 or more uploads.
                    if (nextCount >= minCount) {
                        if (!needFallback) {
                            TeemoLog.d(TAG, "Start upload with size:[%s, %s]", nextCount, minCount)
                            startUpload()
                        } else if (nextCount % 10 == 0L) {
                            // 5XX的场景下，事件数为 10 的倍数时才触发发送
                            TeemoLog.d(TAG, "Start upload for 5xx strategy with size:[%s, %s]", nextCount, minCount)
                            startUpload()
                        }
                    }
                }
            }
            break
        }
        // Runs on every exit, including the early gate breaks. Events that arrived while uploads
        // were blocked need a new onEventAdded before they are considered again.
        pendingType = -1
        forceUpload = false
        // Returning true keeps the handler registered under the MessageQueue.IdleHandler contract.
        return true
    }

    /**
     * The thread is created before taking the lock and started only if no other upload holds the
     * slot; otherwise it is logged and dropped unstarted.
     */
    fun startUpload() {
        val time = System.currentTimeMillis()
        val thread = UploadThread(time)
        try {
            synchronized(this@EventUploader) {
                if (uploadThread == null) {
                    uploadThread = thread
                    thread.start()
                } else {
                    TeemoLog.e(TAG, "already has an thread on=$uploadThread")
                }
            }
        } catch (t: Exception) {
            TeemoLog.e(TAG, "error", t)
            // If start() threw, the slot is released only when it still holds this thread, so
            // cleanup never evicts another upload.
            synchronized(this@EventUploader) {
                if (uploadThread == thread) {
                    uploadThread = null
                } else {
                    TeemoLog.e(TAG, "thread start failure clean error at $uploadThread vs $thread")
                }
            }
        }

    }

    /**
     * 上传数据，返回服务端的结果或错误标识
     */
    fun postData(context: TeemoContext, data: ByteArray): String {
        val postStart = System.currentTimeMillis()
        TeemoLog.d(TAG, "Post: request data len:" + data.size)

        val postResponse = FailoverPostHelper.postWithFailover(context.getUploadDataUrls()!!, data, context.isTestEnvironment)

        val consumeTime = System.currentTimeMillis() - postStart
        analytics.analyticsHttp(consumeTime, postResponse)

        // Checks run in order: first a failed connection or error code 3, then any 5xx status or
        // error code 4. For example, HTTP 503 gives 503 / 100 == 5, which maps to
        // 5XX_OR_RW_TIMEOUT.
        val result = if (!postResponse.isConnected() || postResponse.getErrorCode() == 3) {
            TeemoLog.e(TAG, "Post: connect timeout")
            "CONNECTION_TIMEOUT"
        } else if (postResponse.getHttpCode() / 100 == 5 || postResponse.getErrorCode() == 4) {
            // 5xx 或 http read timeout 伪状态，统一按5xx处理
            TeemoLog.e(TAG, "Post: 5xx or read timeout")
            "5XX_OR_RW_TIMEOUT"
        } else {
            val data1 = postResponse.getBody()
            // A missing or empty body is also mapped to 5XX_OR_RW_TIMEOUT, so it switches the next
            // idle check to the fallback policy.
            if (data1 != null && data1.isNotEmpty()) {
                val body = String(data1, Charsets.UTF_8)
                TeemoLog.i(TAG, "Post: http response code:%s result:%s", postResponse.getHttpCode(), body)
                body
            } else {
                TeemoLog.e(TAG, "Post: http response data is null or empty. http-code:" + postResponse.getHttpCode())
                "5XX_OR_RW_TIMEOUT"
            }
        }
        return result
    }


    /**
     * Runs a single upload pass. When finished, it clears the outer uploadThread slot, whether
     * uploadAll returned normally or threw.
     */
    inner class UploadThread(time: Long) : Thread() {

        init {
            name = "Teemo-EventUploader"
        }

        override fun run() {
            try {
                uploadAll(this@EventUploader)
                // Reached whenever uploadAll did not throw, so an early return on a failed batch
                // still counts as a finished run for the time gate.
                lastUploadTime = System.currentTimeMillis()
            } catch (t: Exception) {
                TeemoLog.e(TAG, "error", t)
            } finally {
                synchronized(EventUploader::class.java) {
                    // The slot is cleared only if it still points at this thread, so a stale
                    // thread cannot wipe a newer one.
                    if (uploadThread == this) {
                        uploadThread = null
                    } else {
                        TeemoLog.e(TAG, "thread is not current one on=$uploadThread vs $this")
                    }
                }
            }
        }
    }

    // 表示上传数据之后的结果
    // SUCCEEDED 表示上传成功
    // FAILED 表示上传失败，下次还可以重试
    // FAILED_AND_TRASH 表示上传失败，且以后都不应该重试了
    enum class UploadResult {
        SUCCEEDED, FAILED, FAILED_AND_TRASH
    }

    companion object {

        private const val TAG = "EventUploader"

        // 事件上传失败"日志上报减量控制功能"计数器
        @JvmField
        val failureCount = AtomicInteger(0)

        // 事件上传失败"日志上报减量控制功能"日志汇报
        @JvmField
        val failureLog = StringBuilder(32)

        // 日志上报单元发送限制，当超过99条时，将停止上报
        @JvmField
        var sendBudget = 99

        /**
         * Drains stored events one batch at a time: each batch is built, encrypted, posted and
         * classified. The loop continues only on SUCCEEDED or FAILED_AND_TRASH. It stops on a null
         * or empty batch, on failed or empty encryption, or on FAILED, leaving the rest for a
         * later run.
         */
        @JvmStatic
        fun uploadAll(eventUploader: EventUploader) {
            val context = TeemoContext.instance()
            val dataSecurity: DataSecurity = VFDataSecurity(context)
            val uploader = EventDataAssembler(context!!)
            while (true) {
                val src = uploader.buildOnceData() ?: return
                if (src.isEmpty()) {
                    return
                }
                TeemoLog.i(TAG, "Teemo want upload data len:" + src.size)
                var securityData: ByteArray? = null
                try {
                    securityData = dataSecurity.process(src)
                } catch (t: Throwable) {
                    TeemoLog.e(TAG, "", t)
                }

                // Encryption errors are swallowed above, so a null or empty result ends the run
                // without posting.
                if (securityData == null || securityData.isEmpty()) {
                    return
                }

                var result: UploadResult
                eventUploader.postData(context, securityData).let { result0 ->
                    if ("T" == result0) {
                        eventUploader.lastResult = "T"
                        result = UploadResult.SUCCEEDED
                        trackFailure(true, result0, uploader)
                    } else {
                        trackFailure(false, result0, uploader)
                        // Results P, F and H get one immediate retry with the same encrypted
                        // bytes. Any other non-T result is recorded in lastResult and fails the
                        // run without a retry.
                        if ("P" == result0 ||
                                "F" == result0 ||
                                "H" == result0
                        ) {
                            val retryResult = eventUploader.postData(context, securityData)
                            if ("T" == retryResult) {
                                eventUploader.lastResult = "T"
                                result = UploadResult.SUCCEEDED
                                trackFailure(true, retryResult, uploader)
                                failureCount.set(0)
                            } else if ("P" == retryResult) {
                                eventUploader.lastResult = "P"
                                result = UploadResult.FAILED_AND_TRASH
                                trackFailure(false, retryResult, uploader)
                            } else {
                                eventUploader.lastResult = retryResult
                                result = UploadResult.FAILED
                                trackFailure(false, retryResult, uploader)
                            }
                        } else {
                            eventUploader.lastResult = result0
                            result = UploadResult.FAILED
                        }
                    }
                }

                if (result == UploadResult.FAILED) {
                    return
                } else if (result == UploadResult.FAILED_AND_TRASH) {
                    uploader.deletePendingEvents()
                }
            }
        }

        /**
         * Tracks consecutive upload failures and reports them. A report is sent after the fourth
         * failure in a row, or on the first success after one to three failures. Each report
         * subtracts its count from sendBudget and resets the counter and the log. Example: three F
         * results build F-1;F-2;F-3; and a fourth makes F-1;F-2;F-3;F-4;, reported with count 4.
         */
        @JvmStatic
        fun trackFailure(success: Boolean, msg: String, uploader: EventDataAssembler) {
            val deviceIds = uploader.deviceIds
            // 如果 sendBudget < 0，表示已超过发送上线，将不再速报
            if (sendBudget < 0) {
                TeemoLog.d(TAG, "reach the top send msg count")
                return
            }

            val failures = failureCount
            val fails = failureLog
            if (success) {
                val prev = failures.get()
                if (prev > 0) {
                    // isStart is true when any device id equals app_start. The final argument is 1
                    // on this success path and 0 on the failure path.
                    val isStart = deviceIds.any { TextUtils.equals(it, "app_start") }
                    TeemoInternalTrackUtils.trackSDKReportFailure("$fails", prev, "${uploader.firstEventTime}", isStart, 1)
                    failures.set(0)
                    sendBudget -= prev
                    fails.delete(0, fails.length)
                }
            } else {
                val next = failures.incrementAndGet()
                if (next >= 4) {
                    fails.append(msg).append("-").append(next).append(";")
                    val isStart = deviceIds.any { TextUtils.equals(it, "app_start") }
                    TeemoInternalTrackUtils.trackSDKReportFailure("$fails", next, "${uploader.firstEventTime}", isStart, 0)
                    failures.set(0)
                    sendBudget -= next
                    fails.delete(0, fails.length)
                } else {
                    fails.append(msg).append("-").append(next).append(";")
                }
            }
        }
    }
}
