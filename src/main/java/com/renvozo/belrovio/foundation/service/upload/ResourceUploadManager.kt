package com.renvozo.belrovio.foundation.service.upload

import account.AccountManager
import com.renvozo.puff.Puff
import com.renvozo.puff.PuffFileType
import com.renvozo.puff.PuffResource
import com.renvozo.puff.PuffResourceFile
import com.renvozo.puff.PuffResourceUri
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.PugLogger
import puff.PuffClient
import java.io.File
import java.net.HttpURLConnection

/**
 * 统一资源上传服务，负责将本地/远端图片写入 Puff 并返回可复用的资源。
 */
object ResourceUploadManager {

    /** 上传任务 Mutex，保证 activeJobs 的原子操作。 */
    private val jobsMutex = Mutex()

    /** 上传注册 Mutex，保证 puffCalls 的原子操作。 */
    private val registerMutex = Mutex()

    /** 活跃上传任务映射，用于取消与清理。 */
    private val activeJobs = mutableMapOf<String, Job?>()

    /** 正在进行的 Puff 上传，用于取消时中止远端任务。 */
    private val puffCalls = mutableMapOf<String, Puff.a_2?>()

    /** 活跃的 HttpURLConnection，取消任务时需要同步断开。 */
    private val activeConnections = mutableMapOf<String, HttpURLConnection?>()

    /**
     * Puff 实例引用，未初始化时为 null。
     */
    var puffClient: PuffClient? = null

    sealed class UploadResult {

        data class Ready(
            val resource: PuffResource
        ) : UploadResult()

        data class Failure(
            val result: com.renvozo.belrovio.foundation.service.upload.UploadResult
        ) : UploadResult()
    }

    /**
     * 上传资源，返回上传结果或错误详情。
     */
    suspend fun executeUpload(
        source: UploadSource,
        key: String,
        onProgress: (Double, Long) -> Unit,
        onRetry: (Int) -> Unit
    ): com.renvozo.belrovio.foundation.service.upload.UploadResult {
        // The key serves as the request tag for failures and registration, so cancelUpload(key)
        // matches this upload.
        val resolved = resolveResource(source, key)
        return when (resolved) {
            is UploadResult.Failure -> resolved.result
            is UploadResult.Ready -> {
                // A missing client throws instead of returning a Failure, so callers must handle
                // the exception.
                val client = puffClient ?: throw IllegalStateException("Puff 尚未初始化")
                val puffBean = client.newPuffBean(
                    FUNCTION_TAG,
                    resolved.resource,
                    PuffFileType.e,
                    AccountManager.getUserIdIfLoggedIn(),
                    AccountManager.getAccessToken()
                )
                val puffCall = (puffClient ?: throw IllegalStateException("Puff 尚未初始化")).newCall(puffBean)
                registerCall(key, puffCall as com.renvozo.puff.a_2)
                try {
                    awaitPuffUpload(key, puffCall, onProgress, onRetry)
                } finally {
                    // Runs on success, on error and on coroutine cancellation, so a finished
                    // upload never stays registered for cancelUpload.
                    unregisterCall(key, puffCall)
                }
            }
        }
    }

    /**
     * 解析不同数据源为 Puff 可识别的资源。
     */
    private suspend fun resolveResource(source: UploadSource, requestTag: String): UploadResult {
        return when (source) {
            is UploadSource.LocalUri -> {
                val ctx = appContext ?: return failure(requestTag, "上传服务尚未初始化")
                // getType can return null; orEmpty turns that into a failed image check.
                val mime = ctx.contentResolver.getType(source.uri).orEmpty()
                if (!mime.startsWith("image/")) {
                    return failure(requestTag, "所选资源不是图片")
                }
                val resource = PuffResourceUri(source.uri)
                if (resource.j() <= 0L) {
                    return failure(requestTag, "图片内容为空或无法读取")
                }
                UploadResult.Ready(resource)
            }

            is UploadSource.LocalFile -> {
                val file = source.file
                if (!file.isFile || !file.canRead()) {
                    failure(requestTag, "图片文件不存在或无法读取")
                } else {
                    // Lowercased so that "PNG" and "png" match the same allowed extension.
                    val extension = file.extension.lowercase()
                    if (extension !in allowedImageExtensions) {
                        failure(requestTag, "暂不支持该图片格式")
                    } else {
                        UploadResult.Ready(PuffResourceFile(file.absolutePath))
                    }
                }
            }

            is UploadSource.Remote -> {
                val ctx = appContext ?: return failure(requestTag, "上传服务尚未初始化")
                val cacheDir = File(ctx.cacheDir, "resource-upload")
                // If the directory cannot be created, listFiles returns null and cleanup is
                // skipped.
                cacheDir.mkdirs()

                // 清理过期缓存文件（超过24小时的文件）
                cacheDir.listFiles()?.let { files ->
                    files.filter { file ->
                        val ageMs = System.currentTimeMillis() - file.lastModified()
                        ageMs > CACHE_CLEANUP_AGE_MS
                    }
                    .forEach { it.delete() }
                }

                // downloadRemoteImage never returns normally, so this branch always yields a
                // Failure with the exception message or the fallback text.
                try {
                    downloadRemoteImage(source)
                } catch (error: Exception) {
                    failure(
                        requestTag,
                        error.message ?: "下载远端图片失败",
                        cause = error
                    )
                }
            }
        }
    }

    /**
     * 远端图片下载，总是抛出异常，由调用方转换为失败结果。
     */
    private fun downloadRemoteImage(source: UploadSource.Remote): Nothing {
        throw UnsupportedOperationException()
    }

    /**
     * 构建错误结果。
     */
    private fun failure(
        requestTag: String,
        message: String,
        messageRes: Int? = null,
        cause: Throwable? = null
    ): UploadResult.Failure {
        return UploadResult.Failure(
            com.renvozo.belrovio.foundation.service.upload.UploadResult.Failure(
                requestTag = requestTag,
                errorMessage = message,
                messageRes = messageRes,
                cause = cause
            )
        )
    }

    /**
     * 取消指定 requestTag 关联的上传任务与远端连接。
     *
     * @param requestTag 唯一标识，用于匹配所有上传阶段的资源
     * @return 如果找到并成功取消请求返回 true，否则返回 false
     */
    suspend fun cancelUpload(requestTag: String): Boolean {
        // 先取出所有正在进行的任务引用，再逐个进行取消。
        val job = jobsMutex.withLock { activeJobs.remove(requestTag) }
        val puffCall = registerMutex.withLock { puffCalls.remove(requestTag) }
        val connection = activeConnections.remove(requestTag)
        // One stage found under the tag is enough; the other references may already be gone.
        if (job != null || puffCall != null || connection != null) {
            // An exception from any cancel step is logged and yields false. True means
            // cancellation was requested, not that the upload stopped.
            return runCatching {
                job?.cancel()
                puffCall?.cancel()
                connection?.disconnect()
                PugLogger.debug(TAG, "已请求取消上传任务: $requestTag")
            }.onFailure { error ->
                PugLogger.error(TAG, "取消上传任务失败: $requestTag", error)
            }.isSuccess
        }
        // Nothing is registered under this tag, for example an upload that already finished or
        // never started.
        return false
    }

    /**
     * 注册正在执行的上传任务，便于运行中取消。
     */
    private suspend fun registerCall(requestTag: String, call: com.renvozo.puff.a_2) = registerMutex.withLock {
        puffCalls[requestTag] = call
    }

    /**
     * 上传结束后移除对应的 Puff 调用；call 为 null 时直接移除。
     */
    private suspend fun unregisterCall(requestTag: String, call: Puff.a_2?) = registerMutex.withLock {
        val current = puffCalls[requestTag] ?: return@withLock
        // Removes the entry only if it still holds this same call object, so a newer upload
        // registered under the same key is kept; a null call removes whatever is registered.
        if (call == null || current === call) {
            puffCalls.remove(requestTag)
        }
    }

    private const val TAG = "ResourceUploadManager"

    private const val FUNCTION_TAG = "Belrovio"
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms. Cached files older than this are deleted before each
     * remote download attempt.
     */
    private const val CACHE_CLEANUP_AGE_MS = 24 * 60 * 60 * 1000L
}
