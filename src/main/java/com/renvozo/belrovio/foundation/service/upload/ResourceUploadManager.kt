/*
 * Uploads images through Puff and ties the life of each upload to the account state. A source is
 * checked by resolveResource, turned into a Puff call, registered in pendingCalls under the
 * caller's key, and awaited in a cancellable coroutine that UploadCallback completes through
 * resumeOnce. Account events, collected on an IO supervisor scope, either clear the cached Puff
 * tokens and prefetch new ones or cancel every tracked job, call and connection. init must run
 * before URI or remote sources can resolve, and puffClient must be set before executeUpload, which
 * otherwise throws IllegalStateException.
 */
package com.renvozo.belrovio.foundation.service.upload

import account.AccountChangeEvent
import account.AccountManager
import android.content.Context
import com.renvozo.puff.Puff
import com.renvozo.puff.PuffFileType
import com.renvozo.puff.PuffResource
import com.renvozo.puff.PuffResourceFile
import com.renvozo.puff.PuffResourceUri
import logging.PugLogger
import upload.strategy.PuffClient
import cache.FileCacheManager
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.resume

/**
 * 资源上传管理器。
 *
 * 基于 Puff 提供上传服务，同时监听账号状态变化，在登录后主动预取可用 Token，
 * 在退出或票据过期后取消全部上传并清理缓存。
 *
 */
object ResourceUploadManager {
    private const val TAG = "ResourceUploadManager"

    private const val FUNCTION_TAG = "Belrovio"
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms; files in the remote cache directory older than this are
     * deleted on each remote resolve.
     */
    private const val CACHE_CLEANUP_AGE_MS = 24 * 60 * 60 * 1000L

    /**
     * Result of resolving a source: Ready carries the Puff resource, Failure wraps the result that
     * executeUpload returns as is; no branch of resolveResource passes a temporaryFile, so it
     * stays null.
     */
    sealed interface UploadOutcome {
        data class Ready(val resource: PuffResource, val temporaryFile: File? = null) : UploadOutcome

        data class Failure(val result: UploadResult.Failure) : UploadOutcome
    }

    /**
     * SupervisorJob keeps the scope alive if one child fails; the account-event collector runs
     * here on Dispatchers.IO.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + CoroutineName("ResourceUploadAccountEvents"),
    )
    /**
     * A plain map, not thread-safe, so every read and write here goes through registerMutex.
     */
    private val pendingCalls: MutableMap<String, Puff.PuffCall> = mutableMapOf()
    private val registerMutex = Mutex()

    /**
     * 跟踪当前活跃的上传任务（URL 上传）。
     *
     * 用于在用户退出登录时立即取消所有活跃的下载流。
     * - Key: 任务 ID（randomUUID）
     * - Value: HTTP 连接对象
     */
    private val activeConnections = ConcurrentHashMap<String, HttpURLConnection>()

    /**
     * 跟踪当前活跃的上传协程 Job（USER 和 URL 上传）。
     *
     * 用于在用户退出登录时立即取消所有活跃的上传协程。
     *
     * 使用线程安全的 Map 来跟踪所有上传操作。
     */
    internal val activeJobs = java.util.concurrent.ConcurrentHashMap<String, kotlinx.coroutines.Job>()

    /**
     * 保护 [activeJobs] 的 Mutex，确保多个协程同时判断和添加时的线程安全。
     */
    internal val jobsMutex = kotlinx.coroutines.sync.Mutex()

    /**
     * 进程级并发上传数量上限（3 个）。
     */
    internal val concurrencyLimiter: kotlinx.coroutines.sync.Semaphore = kotlinx.coroutines.sync.Semaphore(3)

    /** 允许使用的图片扩展名。 */
    private val allowedImageExtensions = setOf("jpg", "jpeg", "png", "gif", "webp")

    /**
     * Puff 实例引用，未初始化时为 null。
     */
    @Volatile
    var puffClient: PuffClient? = null

    /**
     * Volatile so a context set by init on one thread is seen by resolveResource on IO threads;
     * null until init runs.
     */
    @Volatile
    private var appContext: Context? = null

    /**
     * Checked by observeAccountEvents, so a repeated init while the collector is active does not
     * start a second one.
     */
    private var observeJob: Job? = null

    /**
     * 上传图片资源。
     *
     * 本地文件/URI 经 [executeUpload] 校验后上传到 Puff；需要登录，且与其他上传共享并发上限。
     *
     * @param source 图片来源
     * @param key 业务侧用于更新 UI 的唯一标识
     * @param onProgress 上传进度回调（百分比, 已上传字节数）
     * @return [UploadResult.Success] 携带存储 key 与访问地址；[UploadResult.Failure] 携带原因
     */
    suspend fun uploadImage(
        source: UploadSource,
        key: String = randomKey(),
        onProgress: (Double, Long) -> Unit = { _, _ -> },
    ): UploadResult = coroutineScope {
        // coroutineScope makes uploadImage return only after children launched by uploadImageTask
        // finish; the trailing empty lambda is its last argument.
        uploadImageTask(key, source, onProgress) { }
    }

    /**
     * Keeps the application context for URI and remote sources and starts following the account
     * events (token prefetch after login, cancellation on logout).
     */
    fun init(context: Context) {
        // The application context is kept so the singleton holds no shorter-lived context.
        appContext = context.applicationContext
        observeAccountEvents()
    }

    /**
     * 取消所有挂起的上传任务。
     *
     * 在用户退出登录或登录过期时调用，立即取消所有正在进行的上传任务，
     * 包括：协程 Job（USER/URL 上传）、HTTP 连接（URL 上传下载）、Puff PuffCall（待注册的上传）。
     *
     * @return 已取消的任务数量（Job 数与 call、连接数之和中的较大值）
     */
    suspend fun cancelAllUploads(): Int {
        // 取消所有活跃的上传 Job（需要 Mutex 保护）
        val cancelledJobs = jobsMutex.withLock {
            // Snapshot and clear under the lock, so cancel() later runs outside the mutex on a
            // fixed list.
            activeJobs.values.toList().also { jobs ->
                activeJobs.clear()
            }
        }

        // 取消所有待注册的上传 call（需要 Mutex 保护）
        val cancelledCalls = registerMutex.withLock {
            pendingCalls.values.toList().also {
                pendingCalls.clear()
            }
        }

        // 关闭所有活跃的 HTTP 连接（URL 上传下载）
        val cancelledConnections = activeConnections.values.toList()
        // No mutex here because activeConnections is a ConcurrentHashMap.
        activeConnections.clear()

        // 取消所有协程 Job
        cancelledJobs.forEach { job ->
            job.cancel()
        }

        // 取消所有 Puff PuffCall
        cancelledCalls.forEach { call->
            try {
                // A throwing cancel is swallowed so the remaining calls and connections are still
                // handled.
                call.cancel()
            } catch (_: Throwable) {
                // 忽略取消失败，继续取消其他任务
            }
        }

        // 关闭所有 HTTP 连接
        cancelledConnections.forEach { connection ->
            try {
                connection.disconnect()
            } catch (_: Throwable) {
                // 忽略取消失败，继续取消其他任务
            }
        }

        // Not a sum: 2 jobs, 1 call and 1 connection give max(2, 2) = 2; 1 job and 3 calls give 3.
        val totalCancelled = maxOf(cancelledJobs.size, cancelledCalls.size + cancelledConnections.size)
        if (totalCancelled > 0) {
            PugLogger.info(TAG, "已请求取消全部上传任务，共 $totalCancelled 个")
        }

        return totalCancelled
    }

    /**
     * 上传资源，返回上传结果或错误详情。
     */
    suspend fun executeUpload(
        source: UploadSource,
        key: String,
        onProgress: (Double, Long) -> Unit,
        onRetry: (Int) -> Unit
    ): UploadResult {
        // Validation failures return as UploadResult.Failure without touching Puff.
        val resolved = resolveResource(source, key)
        return when (resolved) {
            is UploadOutcome.Failure -> resolved.result
            is UploadOutcome.Ready -> {
                val client = puffClient ?: throw IllegalStateException("Puff 尚未初始化")
                // The user id and access token are read at call time, so each upload uses the
                // current account.
                val puffBean = client.newAuthorizedPuffBean(
                    FUNCTION_TAG,
                    resolved.resource,
                    PuffFileType.PHOTO,
                    AccountManager.getUserIdIfLoggedIn(),
                    AccountManager.getAccessToken()
                )
                val puffCall = (puffClient ?: throw IllegalStateException("Puff 尚未初始化")).newCall(puffBean)
                // Registered before awaiting so cancelUpload and cancelAllUploads can reach the
                // call; a key already pending makes check throw, and the call is never enqueued.
                registerCall(key, puffCall)
                try {
                    awaitPuffUpload(key, puffCall, onProgress, onRetry)
                } finally {
                    // Runs on success, failure and cancellation alike, and removes only this exact
                    // call.
                    unregisterCall(key, puffCall)
                }
            }
        }
    }

    /**
     * 解析不同数据源为 Puff 可识别的资源。
     */
    private suspend fun resolveResource(source: UploadSource, requestTag: String): UploadOutcome {
        return when (source) {
            is UploadSource.LocalUri -> {
                val ctx = appContext ?: return failure(requestTag, "上传服务尚未初始化")
                // An unknown type becomes "", which fails the image/ check.
                val mime = ctx.contentResolver.getType(source.uri).orEmpty()
                if (!mime.startsWith("image/")) {
                    return failure(requestTag, "所选资源不是图片")
                }
                val resource = PuffResourceUri(source.uri)
                // A size of 0 or below is rejected, so an empty or unreadable URI never reaches
                // Puff.
                if (resource.getSize() <= 0L) {
                    return failure(requestTag, "图片内容为空或无法读取")
                }
                UploadOutcome.Ready(resource)
            }

            is UploadSource.LocalFile -> {
                val file = source.file
                if (!file.isFile || !file.canRead()) {
                    failure(requestTag, "图片文件不存在或无法读取")
                } else {
                    // Lowercased so "photo.JPG" gives "jpg" and passes; extension is the text
                    // after the last dot, so a name without one gives "" and fails.
                    val extension = file.extension.lowercase()
                    if (extension !in allowedImageExtensions) {
                        failure(requestTag, "暂不支持该图片格式")
                    } else {
                        UploadOutcome.Ready(PuffResourceFile(file.absolutePath))
                    }
                }
            }

            is UploadSource.Remote -> {
                val ctx = appContext ?: return failure(requestTag, "上传服务尚未初始化")
                // mkdirs' result is ignored; listFiles returning null skips the cleanup through
                // ?.let.
                val cacheDir = File(ctx.cacheDir, "resource-upload")
                cacheDir.mkdirs()

                // 清理过期缓存文件（超过24小时的文件）
                cacheDir.listFiles()?.let { files ->
                    files.filter { file ->
                        val ageMs = System.currentTimeMillis() - file.lastModified()
                        // Strictly greater: a file modified 25 h ago (90,000,000 ms) is deleted,
                        // one exactly 24 h old is kept.
                        ageMs > CACHE_CLEANUP_AGE_MS
                    }
                    .forEach { it.delete() }
                }

                try {
                    // downloadRemoteImage returns Nothing, so this try always ends in the catch,
                    // whose Failure is the branch's value; the exception's message, or the
                    // fallback text, becomes the failure message.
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
        // Thrown without a message, so resolveResource uses its fallback text.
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
    ): UploadOutcome.Failure {
        // The failure's key is the requestTag, so callers can match it to the upload that asked.
        return UploadOutcome.Failure(
            UploadResult.Failure(
                key = requestTag,
                message = message,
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
        // Each lookup removes its entry, so a second cancelUpload for the same tag finds nothing
        // and returns false.
        val puffCall = registerMutex.withLock { pendingCalls.remove(requestTag) }
        val connection = activeConnections.remove(requestTag)
        if (job != null || puffCall != null || connection != null) {
            // True only if every step succeeds; if one throws, the later steps in the block are
            // skipped and false is returned.
            return runCatching {
                job?.cancel()
                puffCall?.cancel()
                connection?.disconnect()
                PugLogger.debug(TAG, "已请求取消上传任务: $requestTag")
            }.onFailure { error ->
                PugLogger.error(TAG, "取消上传任务失败: $requestTag", error)
            }.isSuccess
        }
        return false
    }

    /** 监听登录状态事件流，驱动预取或清理动作。 */
    private fun observeAccountEvents() {
        // Keeps a single collector even when init is called more than once.
        if (observeJob?.isActive == true) {
            return
        }
        observeJob = AccountManager.loginEvents
            .onEach { event -> handleAccountEventSafely(event) }
            .launchIn(scope)
    }

    /** 当账号状态发生变化时处理准备动作。 */
    private suspend fun handleAccountEventSafely(event: AccountChangeEvent) {
        try {
            when (event) {
                // These four events clear the token cache before prefetching, so the prefetch runs
                // with no cached tokens left.
                AccountChangeEvent.LoginSuccess, AccountChangeEvent.Registered, AccountChangeEvent.AccountSwitched,
                AccountChangeEvent.AccountInfoUpdated -> {
                    clearPuffTokenCache()
                    prefetchImageTokens()
                }

                AccountChangeEvent.LoggedOut -> {
                    // 用户主动退出登录：取消所有上传任务并清理缓存
                    cancelAllUploads()
                    clearPuffTokenCache()
                }
            }
        } catch (throwable: CancellationException) {
            // Rethrown so cancelling the collector is not swallowed; other exceptions are only
            // logged, and collection continues.
            throw throwable
        } catch (throwable: Exception) {
            PugLogger.error(TAG, "处理账号状态变化失败: $event", throwable)
        }
    }

    /**
     * 预取当前登录用户的 Puff 图片 Token（jpg、png）。
     */
    private fun prefetchImageTokens() {
        // A null or blank token ends the prefetch with no request.
        val token = AccountManager.getAccessToken()?.takeIf { it.isNotBlank() } ?: return
        val client = puffClient ?: return
        runCatching {
            // Inside one runCatching, so if the jpg request throws, png is not attempted.
            client.sendBelrovio(PuffFileType.PHOTO, token, "jpg")
            client.sendBelrovio(PuffFileType.PHOTO, token, "png")
        }.onFailure { throwable ->
            PugLogger.error(TAG, "预取 Puff 图片 Token 失败", throwable)
        }
    }

    /**
     * 清理 Puff 中 "Belrovio" 的 Token 缓存，确保之后重新获取令牌。
     */
    private fun clearPuffTokenCache() {
        runCatching {
            // "Belrovio" is the same text as FUNCTION_TAG, which is passed to
            // newAuthorizedPuffBean.
            FileCacheManager.getInstance().clear(PuffFileType.PHOTO, "Belrovio", "jpg")
            FileCacheManager.getInstance().clear(PuffFileType.PHOTO, "Belrovio", "png")
        }.onFailure { throwable ->
            PugLogger.error(TAG, "清理 Puff Token 缓存失败", throwable)
        }
    }

    /** 为 Puff call 生成唯一标识。 */
    fun randomKey(): String = UUID.randomUUID().toString().replace("-", "")

    /**
     * 注册 Puff 上传任务。
     * key 已存在说明上传 ID 冲突；注册成功后本地列表维护上传句柄。
     */
    private suspend fun registerCall(key: String, call: Puff.PuffCall) {
        registerMutex.withLock {
            // check throws IllegalStateException on a duplicate, leaving the existing entry in
            // place.
            check(key !in pendingCalls) { "上传任务 key 重复: $key" }
            pendingCalls[key] = call
        }
    }

    /** 回调结束后注销任务句柄，避免重复取消。 */
    private suspend fun unregisterCall(key: String, call: Puff.PuffCall) {
        registerMutex.withLock {
            // Identity check, so a different call stored under the same key is not removed.
            if (pendingCalls[key] === call) {
                pendingCalls.remove(key)
            }
        }
    }

    /** 使用 coroutine 等待 Puff 回调完成返回 [UploadResult]；协程取消时同时取消 Puff 任务。 */
    private suspend fun awaitPuffUpload(
        key: String,
        call: Puff.PuffCall,
        onProgress: (Double, Long) -> Unit,
        onRetry: (Int) -> Unit,
    ): UploadResult = suspendCancellableCoroutine { continuation ->
        val cancelled = AtomicBoolean(false)
        // The handler and the callback share the cancelled flag and the same call.
        continuation.invokeOnCancellation(CancelOnErrorHandler(cancelled, call))
        // Two fresh AtomicInteger(0) counters are created for each upload.
        call.enqueue(UploadCallback(key, cancelled, AtomicInteger(0), onProgress, continuation, AtomicInteger(0), onRetry))
    }

    /** Resumes the waiting upload with [result] unless it was cancelled or has already resumed. */
    internal fun resumeOnce(
        cancelled: AtomicBoolean,
        continuation: CancellableContinuation<UploadResult>,
        result: UploadResult,
    ) {
        // The isActive check keeps a second result from resuming a continuation that is already
        // completed, and the flag drops results after cancellation.
        if (!cancelled.get() && continuation.isActive) {
            continuation.resume(result)
        }
    }

    /** 校验本地文件路径。 */
    private fun validateFileSource(file: File) {
        // canonicalFile resolves ".." and symbolic links; a path with no parent throws
        // IllegalArgumentException.
        val canonicalParent = file.canonicalFile.parentFile?.absolutePath
            ?: throw IllegalArgumentException("文件路径无效")
        val canonicalFile = file.canonicalFile.absolutePath
        // require throws IllegalArgumentException when the canonical path does not start with "/".
        require(canonicalFile.startsWith("/")) { "文件路径必须为绝对路径" }
        require(canonicalParent.isNotBlank()) { "文件路径无效" }
    }

    /** 校验 URI 来源，确保本地内容可用。 */
    private fun validateUriSource(uri: android.net.Uri) {
        // A URI whose string is blank fails require with IllegalArgumentException.
        require(uri.toString().isNotBlank()) { "URI 地址无效" }
    }

}
