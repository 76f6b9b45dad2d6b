package com.renvozo.belrovio.foundation.service.upload

import account.AccountManager
import com.renvozo.belrovio.foundation.result.raiseError
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.withLock
import logging.PugLogger

private suspend fun CoroutineScope.uploadImageTask(
    key: String,
    source: UploadSource,
    onProgress: (Double, Long) -> Unit,
    onRetry: (Int) -> Unit
): UploadResult {
    // A blank token counts as logged out.
    val token = AccountManager.getAccessToken().takeIf { !it.isNullOrBlank() }
    if (token == null) {
        return UploadResult.Failure(
                ossKey = key,
                message = "请先登录后再上传"
        )
    }

    // Lazy start: the upload only begins once it is awaited, after being registered under its key
    val task = async(Dispatchers.IO, start = CoroutineStart.LAZY) {
        ResourceUploadManager.concurrencyLimiter.acquire()
        try {
            ResourceUploadManager.executeUpload(source, key, onProgress, onRetry)
        } finally {
            ResourceUploadManager.concurrencyLimiter.release()
        }
    }

    val previous = ResourceUploadManager.jobsMutex.withLock {
        ResourceUploadManager.activeJobs.putIfAbsent(key, task)
    }
    // Another upload already holds this key: cancel the never-started lazy task and fail, leaving
    // the existing one registered.
    if (previous != null) {
        task.cancel()
        raiseError("上传任务 key 重复: $key")
    }

    return try {
        task.await()
    } catch (cancel: CancellationException) {
        PugLogger.debug("ResourceUploadManager", "上传任务已取消: $key")
        throw cancel
    } catch (err: Exception) {
        PugLogger.error("ResourceUploadManager", "上传图片异常: $key", err)
        UploadResult.Failure(key, err.message ?: "上传异常", throwable = err)
    } finally {
        // Two-argument remove only drops the entry if it still maps to this task, so a newer task
        // under the same key stays.
        ResourceUploadManager.activeJobs.remove(key, task)
    }
}
