/*
 * Uploads one image under a caller-supplied key and tracks it in a shared registry of active
 * uploads. uploadImageTask checks for a login token, then builds a lazily started upload that
 * holds a slot of the shared concurrency limiter while it runs. It registers that upload in
 * activeJobs under its key and awaits it. Non-cancellation errors become a Failure result.
 * UploadImageTask.upload runs one item of a batch, forwarding per-key progress and folding it into
 * the shared progress state.
 */
package com.renvozo.belrovio.foundation.service.upload

import account.AccountManager
import com.renvozo.belrovio.foundation.result.AppResultHelpers
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.withLock
import logging.PugLogger
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlin.jvm.internal.Ref

internal suspend fun CoroutineScope.uploadImageTask(
    key: String,
    source: UploadSource,
    onProgress: (Double, Long) -> Unit,
    onRetry: (Int) -> Unit
): UploadResult {
    // A null or blank token is treated the same way, and the call returns Failure before any job
    // is created.
    val token = AccountManager.getAccessToken().takeIf { !it.isNullOrBlank() }
    if (token == null) {
        return UploadResult.Failure(
                key = key,
                message = "请先登录后再上传"
        )
    }

    // Lazy start: the upload only begins once it is awaited, after being registered under its key
    val task = async(Dispatchers.IO, start = CoroutineStart.LAZY) {
        // The slot is taken inside the job, so it is held only while the upload runs; the finally
        // block gives it back on success, error or cancellation.
        ResourceUploadManager.concurrencyLimiter.acquire()
        try {
            ResourceUploadManager.executeUpload(source, key, onProgress, onRetry)
        } finally {
            ResourceUploadManager.concurrencyLimiter.release()
        }
    }

    val previous = ResourceUploadManager.jobsMutex.withLock {
        // putIfAbsent returns the job already stored for this key, or null; the mutex serialises
        // registration between callers.
        ResourceUploadManager.activeJobs.putIfAbsent(key, task)
    }
    if (previous != null) {
        // The duplicate job was created lazy and never started, so cancelling it discards it
        // without any upload.
        task.cancel()
        AppResultHelpers.fail("上传任务 key 重复: $key")
    }

    return try {
        task.await()
    } catch (cancel: CancellationException) {
        PugLogger.debug("ResourceUploadManager", "上传任务已取消: $key")
        // Cancellation is rethrown rather than turned into a Failure, so the caller's cancellation
        // still propagates.
        throw cancel
    } catch (err: Exception) {
        PugLogger.error("ResourceUploadManager", "上传图片异常: $key", err)
        UploadResult.Failure(key, err.message ?: "上传异常", cause = err)
    } finally {
        // The two-argument remove deletes the entry only if it still maps to this task, leaving
        // another caller's job under the same key in place.
        ResourceUploadManager.activeJobs.remove(key, task)
    }
}

/**
 * Upload task
 * Uploads a single source under its key and forwards its progress to [onProgress] and the shared progress state.
 */
internal object UploadImageTask {

    suspend fun CoroutineScope.upload(
        keys: List<String>,
        index: Int,
        source: UploadSource,
        onProgress: ((String, Double, Long) -> Unit)?,
        progressLock: Mutex,
        progressMap: MutableMap<String, Double>,
        progressKeys: MutableSet<String>,
        completed: Ref.IntRef,
        onTotalProgress: ((Double, Int, Int) -> Unit)?,
        sources: List<UploadSource>
    ): UploadResult {
        val key = keys[index]
        var result: UploadResult? = null
        try {
            result = ResourceUploadManager.uploadImage(source, key) { progress, bytes ->
                onProgress?.invoke(key, progress, bytes)
                // The non-suspending progress callback hands each intermediate update to a new
                // coroutine in the enclosing scope.
                launch {
                    updateProgress(progressLock, progressMap, progressKeys, completed, onTotalProgress, sources, key, progress, false)
                }
            }
            return result
        } finally {
            // A successful upload counts as fully done; a failed one keeps its last progress.
            val finalProgress = if (result is UploadResult.Success) 100.0 else null
            // This runs whether uploadImage returned or threw; when it threw, result stays null
            // and no final percentage is passed.
            updateProgress(progressLock, progressMap, progressKeys, completed, onTotalProgress, sources, key, finalProgress, true)
        }
    }
}
