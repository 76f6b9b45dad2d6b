/*
 * Bridges Puff's listener callbacks to a suspended coroutine that is waiting for an UploadResult.
 * onComplete turns the response into a Success or Failure and passes it, with the shared cancelled
 * flag, to ResourceUploadManager.resumeOnce. onProgress keeps the shared progress and
 * lastReportedStep atomics current and forwards each update. onComplete then reads progress to
 * decide whether a final 100% is still owed. Retries are forwarded, while start and QUIC fallback
 * events are only logged.
 */
package com.renvozo.belrovio.foundation.service.upload

import com.renvozo.puff.Puff
import com.renvozo.puff.PuffBean
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CancellableContinuation
import logging.PugLogger
import upload2.PuffStatistics

/**
 * 上传回调处理器
 * 处理 Puff 上传的回调，并恢复等待上传结果的协程。
 *
 * @param taskKey                  上传任务标识，用于日志和上传结果
 * @param cancelled                是否已取消，防止取消后继续通过协程返回结果
 * @param progress                 当前进度百分比原子容器
 * @param onProgressCallback       进度回调 (progress, uploadedBytes)
 * @param scope                    上传协程作用域，回调通过 [ResourceUploadManager.resumeOnce] 恢复执行
 * @param lastReportedStep         上次已记录日志的 10% 阶梯，防止并发进度倒退
 * @param onRetryCallback          重试回调 (重试次数)
 */
internal class UploadCallback(
    private val taskKey: String,
    private val cancelled: AtomicBoolean,
    private val progress: AtomicInteger,
    private val onProgressCallback: ((Double, Long) -> Unit)?,
    private val scope: CancellableContinuation<UploadResult>,
    private val lastReportedStep: AtomicInteger,
    private val onRetryCallback: ((Int) -> Unit)?
) : Puff.PuffListener {

    /** 上传完成回调，解析响应体，校验返回地址后恢复协程 */
    override fun onComplete(
        response: Puff.PuffResponse?,
        statistics: PuffStatistics?
    ) {
        // Any exception while reading the response still ends in a Failure that carries the
        // exception as its cause.
        try {
            PugLogger.debug(
                TAG,
                "上传接口返回: key=$taskKey, isSuccess=${response?.isSuccess}, error=${response?.error}, response=${response?.body}"
            )

            // Only an explicit true counts as success, so a null response or a null isSuccess
            // takes the failure branch.
            if (response?.isSuccess == true) {
                val resultData = response.body
                // A null body becomes empty strings through orEmpty, so it is reported as a
                // missing URL rather than a success.
                val responseAccessUrl = resultData?.optString("accessUrl").orEmpty()
                val uploadedObjectKey = resultData?.optString("key").orEmpty()

                // 检查返回的 URL 是否为空
                if (responseAccessUrl.isBlank()) {
                    // A success flag without an accessUrl is still reported as a Failure.
                    ResourceUploadManager.resumeOnce(
                        cancelled = cancelled,
                        continuation = scope,
                        result = UploadResult.Failure(
                            key = taskKey,
                            message = "上传成功但未返回图片地址",
                            errorCode = response?.error?.code
                        )
                    )
                    // Return here so that the Success resume below is never reached.
                    return
                }

                // 上传完成时只补齐进度，避免 100% 重复派发
                if (!cancelled.get() && progress.get() < 100) {
                    PugLogger.debug(TAG, "上传进度补齐: task=$taskKey, progress=100%")
                    onProgressCallback?.invoke(100.0, statistics?.bytesWritten ?: 0L)
                }

                PugLogger.debug(
                    TAG,
                    "上传成功: taskKey=$taskKey, ossKey=${uploadedObjectKey.ifBlank { taskKey }}, accessUrl=$responseAccessUrl"
                )
                // The Success key falls back to taskKey when the server returns a blank key.
                ResourceUploadManager.resumeOnce(
                    cancelled = cancelled,
                    continuation = scope,
                    result = UploadResult.Success(
                        key = uploadedObjectKey.ifBlank { taskKey },
                        accessUrl = responseAccessUrl
                    )
                )
            } else {
                // The message is the error's toString, or the default text when there is no error
                // object.
                ResourceUploadManager.resumeOnce(
                    cancelled = cancelled,
                    continuation = scope,
                    result = UploadResult.Failure(
                        key = taskKey,
                        message = response?.error?.toString() ?: "上传失败",
                        errorCode = response?.error?.code
                    )
                )
            }
        } catch (e: Exception) {
            // This path has no errorCode, only the cause.
            ResourceUploadManager.resumeOnce(
                cancelled = cancelled,
                continuation = scope,
                result = UploadResult.Failure(
                    key = taskKey,
                    message = e.message ?: "解析上传结果失败",
                    cause = e
                )
            )
        }
    }

    /** 上传进度回调，百分比正常回传，日志只在 10% 阶梯记录一次 */
    override fun onProgress(stage: String?, uploadedSize: Long, percent: Double) {
        if (cancelled.get()) return
        // For example, 45.7 becomes 45 and 130.0 becomes 100.
        val p = percent.toInt().coerceIn(0, 100)
        // onComplete compares against this clamped value.
        progress.set(p)
        val completedStep = p / 10
        // getAndUpdate stores the larger step and returns the previous one, so only the first
        // update to reach a new 10% step logs. With a stored 3, p=45 logs and stores 4, and a
        // later 47 does not log. A lower, out-of-order percent never lowers the stored step.
        if (completedStep > lastReportedStep.getAndUpdate { lastValue ->
                maxOf(lastValue, completedStep)
            }
        ) {
            PugLogger.debug(TAG, "上传进度: task=$taskKey, progress=$p%, uploaded=$uploadedSize")
        }
        // The listener gets the raw, unclamped percent on every update, not only when a step
        // changes.
        onProgressCallback?.invoke(percent, uploadedSize)
    }

    /** 上传任务开始回调 */
    override fun onStarted(bean: PuffBean?) {
        PugLogger.debug(TAG, "上传任务开始: $taskKey")
    }

    /** 上传重试回调 */
    override fun onUploadRetryWhenFailed(retryCount: Int) {
        PugLogger.debug(TAG, "上传任务重试: $taskKey，第 $retryCount 次")
        onRetryCallback?.invoke(retryCount)
    }

    /**
     * Logged only; the statistics are not read.
     */
    override fun quicReportOnFailOver(statistics: PuffStatistics?) {
        PugLogger.debug(TAG, "上传任务 QUIC 降级: $taskKey")
    }

    /**
     * Logs from this callback appear under the ResourceUploadManager tag.
     */
    private companion object {
        /** 日志 TAG */
        private const val TAG = "ResourceUploadManager"
    }
}
