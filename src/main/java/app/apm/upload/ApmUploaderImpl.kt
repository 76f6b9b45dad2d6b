/*
 * Sends monitoring reports to a server, either on a background runner through ApmAgent or inline
 * with a result returned. The constructor fills the session config from app meta-data and package
 * info when none was given, then builds the shared PayloadEncoder. Each UploadTask first checks a
 * server strategy that can cancel the upload key. It then uploads any attached files through a
 * shared Puff client, waits for all of them, and posts the encoded payload with the file results.
 * Failed payloads go to UploadCache, and RetryUploadTask resends cached records, counting failures
 * in the process-wide failureCounts map.
 */
package app.apm.upload

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Looper
import android.text.TextUtils
import android.util.ArrayMap
import app.apm.upload.BaseApmUploader.UploadCallback
import app.apm.upload.BaseApmUploader.UploadSession
import cache.UploadCache
import client.PuffClientHolder
import com.renvozo.library.optimus.apm.File.FileEntry
import com.renvozo.library.optimus.apm.File.UploadCallback as FileUploadCallback
import com.renvozo.library.optimus.apm.File.UploadTask as FileUploadTask
import com.renvozo.puff.Puff
import com.renvozo.puff.Puff.PuffCall
import com.renvozo.puff.PuffConfig
import com.renvozo.puff.PuffFileType
import com.renvozo.puff.PuffOption
import com.renvozo.puff.meitu.MPuffBean
import com.optimus.ac.ACValue
import crypto.PayloadEncoder
import crypto.PayloadHeader
import deviceinfo.ApmAgent
import app.network.ApiClient
import app.network.RequestParams
import java.io.File
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import puff.PuffHeaders
import util.IoUtils

class ApmUploaderImpl(
    context: Context,
    uploadSession: UploadSession
) : BaseApmUploader() {
    @JvmField
    val requestCount = AtomicInteger(0)
    val reporter: PayloadEncoder

    init {
        val applicationContext = context.applicationContext as Application
        if (uploadSession.config == null) {
            // Meta-data is consulted only when the session has no config; the ApmConfig static
            // fields are shared by the whole process, so values found here carry over to every
            // later instance.
            if (!TextUtils.isEmpty(ApmConfig.sAppKey) && !TextUtils.isEmpty(ApmConfig.sPassword) &&
                !TextUtils.isEmpty(ApmConfig.sRsaKey) && ApmConfig.sApmVersion != 0
            ) {
                // Keys are already known; only fill in missing channel and version info
                if (TextUtils.isEmpty(ApmConfig.sChannel) || ApmConfig.sVersionCode == 0 ||
                    TextUtils.isEmpty(ApmConfig.sVersionName)
                ) {
                    // Any failure in this lookup is swallowed, leaving whichever fields were not
                    // yet assigned unchanged.
                    try {
                        val packageManager = applicationContext.packageManager
                        val packageName = applicationContext.packageName
                        val packageInfo: PackageInfo? = packageManager.getPackageInfo(packageName, 0)
                        val applicationInfo: ApplicationInfo? = applicationContext.packageManager
                            .getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                        if (packageInfo != null) {
                            if (ApmConfig.sVersionCode == 0) {
                                ApmConfig.sVersionCode = packageInfo.versionCode
                            }
                            if (TextUtils.isEmpty(ApmConfig.sVersionName)) {
                                ApmConfig.sVersionName = packageInfo.versionName
                            }
                        }
                        if (applicationInfo != null && TextUtils.isEmpty(ApmConfig.sChannel)) {
                            // This runs only when the channel was missing, so sChannel is set to
                            // the APM_CHANNEL value, or to null when that key is absent.
                            ApmConfig.sChannel = applicationInfo.metaData.getString("APM_CHANNEL", null)
                        }
                    } catch (e: Exception) {
                    }
                }
            } else {
                // Without complete keys, every key field is overwritten from meta-data and the
                // version fields from package info; each source is applied only if it was
                // obtained.
                var info: PackageInfo? = null
                var applicationInfo: ApplicationInfo?
                try {
                    val packageManager = applicationContext.packageManager
                    val packageName = applicationContext.packageName
                    info = packageManager.getPackageInfo(packageName, 0)
                    applicationInfo = applicationContext.packageManager
                        .getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                } catch (e: Exception) {
                    applicationInfo = null
                }
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    ApmConfig.sAppKey = applicationInfo.metaData.getString("APM_APP_KEY", null)
                    ApmConfig.sChannel = applicationInfo.metaData.getString("APM_CHANNEL", null)
                    ApmConfig.sPassword = applicationInfo.metaData.getString("APM_PASSWORD", null)
                    ApmConfig.sRsaKey = applicationInfo.metaData.getString("APM_RSA_KEY", null)
                    ApmConfig.sApmVersion = applicationInfo.metaData.getInt("APM_VERSION", 0)
                }
                if (info != null) {
                    ApmConfig.sVersionCode = info.versionCode
                    ApmConfig.sVersionName = info.versionName
                }
            }
            // The new config copies the static fields as they stand after the lookups, so any
            // value still missing stays empty or zero here.
            val newConfig = ApmConfig(ApmConfig.sAppKey, ApmConfig.sRsaKey, ApmConfig.sPassword)
            newConfig.versionCode = ApmConfig.sVersionCode
            newConfig.versionName = ApmConfig.sVersionName
            newConfig.apmVersion = ApmConfig.sApmVersion
            newConfig.channel = ApmConfig.sChannel
            uploadSession.config = newConfig
        }
        uploadCache = IoUtils()
        uploadContext = UploadContext(applicationContext, uploadSession)
        val config = uploadSession.config as ApmConfig
        // The encoder is built once per uploader and shared by all its tasks; toShort keeps only
        // the low 16 bits of apmVersion.
        reporter = PayloadEncoder(config.appKey, config.rsaKey, config.password, config.apmVersion.toShort())
    }

    override fun doUpload(uploadKey: String, data: ByteArray?, files: List<FileEntry>?, callback: UploadCallback?) {
        // Null data becomes an empty array, so every task holds a non-null payload.
        val payload = data ?: "".toByteArray()
        val batch = UploadBatch()
        // Returns at once; the outcome reaches the caller only through the callback.
        ApmAgent.postRunnable(UploadTask(batch, uploadKey, payload, files, callback))
    }

    override fun doUploadSync(
        uploadKey: String,
        data: ByteArray?,
        files: List<FileEntry>?,
        callback: UploadCallback?
    ): ApmResponse? {
        val payload = data ?: "".toByteArray()
        val batch = UploadBatch()
        val task = UploadTask(batch, uploadKey, payload, files, callback)
        // Runs on the calling thread, so result is set once run returns, unless an error was
        // swallowed before it was assigned.
        task.run()
        return task.result
    }

    /**
     * Each task passes through shouldSkip, the strategy filter, optional file upload and the
     * report request, in that order; subclasses change payload building, result handling and
     * skipping.
     */
    open inner class UploadTask(
        val mUploadBatch: UploadBatch,
        val uploadKey: String,
        val payload: ByteArray,
        val files: List<FileEntry>?,
        val callback: UploadCallback?
    ) : Runnable {
        val cacheHelper: UploadCache = UploadCache.getInstance()
        var result: ApmResponse? = null

        open fun shouldSkip(): Boolean {
            return false
        }

        fun sendRequest(
            fileUploadResult: ArrayList<JSONObject>?,
            batch: UploadBatch
        ): ApmResponse {
            System.currentTimeMillis()
            val counts = failureCounts
            val response = batch.pendingUploads
            val apiCallback = this.callback
            val files = this.files
            if (files != null) {
                // Reports how many files were attached against how many file results came back,
                // for example 3 and 2 when one upload produced no result.
                apiCallback?.onUploadFileComplete(files.size, fileUploadResult?.size ?: 0)
            }
            val payload = buildPayload(fileUploadResult)
            val context = uploadContext
            val request = RequestParams("POST")
            // The endpoint comes from ACValue.getStatUrl, chosen by the forced flag; a lookup
            // failure is rethrown when forced and otherwise leaves an empty URL.
            val endpoint: String? = if (TextUtils.isEmpty(null)) {
                val debug = context.forced
                try {
                    ACValue.getStatUrl(debug)
                } catch (e: Throwable) {
                    if (debug) {
                        throw e
                    }
                    ""
                }
            } else {
                null
            }
            request.setUrl(endpoint)
            if (payload != null) {
                // When payload building failed, the request is sent without the Apm part.
                request.bytesParts["Apm"] = payload
            }
            var responseBody: String? = null
            val parsedResult: ApmResponse = try {
                val httpResponse = ApiClient.getInstance()!!.execute(request)
                try {
                    // An IOException while reading leaves responseBody null, which is still handed
                    // to ApmResponse.parse.
                    responseBody = httpResponse.body.string()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                val parsed = ApmResponse.parse(responseBody)
                parsed.exceptionsList = response
                parsed.fileUploadResult = fileUploadResult
                // Success needs both code and extCode to be zero; any other pair counts as a
                // failure for the callback and for onResult.
                val isSuccess = parsed.code == 0 && parsed.extCode == 0
                apiCallback?.onComplete(isSuccess, parsed)
                if (!TextUtils.isEmpty(parsed.errorInfo)) {
                }
                parsed
            } catch (e: Exception) {
                // Request or parse failures become a response carrying only the exception message,
                // so callers always receive a non-null result.
                val errorResult = ApmResponse().apply {
                    errorInfo = e.message
                    this.exceptionsList = response
                    this.fileUploadResult = fileUploadResult
                }
                apiCallback?.onComplete(false, errorResult)
                errorResult
            }
            // onResult runs after the callback on both the success and the failure path.
            onResult(parsedResult, payload)
            return parsedResult
        }

        open fun buildPayload(fileUploadResults: ArrayList<JSONObject>?): ByteArray? {
            val encoder = reporter
            val context = uploadContext
            val currentTimeMillis = System.currentTimeMillis()
            val key = uploadKey
            val data = payload
            // Any exception during header building or encoding yields null rather than
            // propagating.
            return try {
                val header = PayloadHeader.build(context, key)
                var fileBytes: ByteArray? = null
                // File results are added as a UTF-8 JSON array only when at least one result
                // exists; otherwise fileBytes stays null.
                if (fileUploadResults != null && !fileUploadResults.isEmpty()) {
                    val json = JSONArray(fileUploadResults).toString()
                    if (!TextUtils.isEmpty(json)) {
                        fileBytes = json.toByteArray(StandardCharsets.UTF_8)
                    }
                }
                encoder.encode(currentTimeMillis, header.toByteArray(StandardCharsets.UTF_8), data, fileBytes)
            } catch (e: Exception) {
                null
            }
        }

        open fun onResult(result: ApmResponse, payload: ByteArray?) {
            if (result.code == 0 && result.extCode == 0) {
                return
            }
            // Only failed responses reach this point, and the payload is saved under the upload
            // key for a later retry.
            cacheHelper.save(uploadKey, payload)
        }

        fun execute() {
            var fileUploadResult: ArrayList<JSONObject>? = null
            // A skipped task reports failure with a null response and sets no result.
            if (shouldSkip()) {
                callback?.onComplete(false, null)
                return
            }
            callback?.onStart()
            val uploadContext = uploadContext
            val key = uploadKey
            // The server strategy may list upload keys that must not be sent
            val filtered = run strategy@{
                // Yields true, which cancels the upload, only when the strategy switch is on and
                // its extra map contains this key; a missing context, empty key, missing map or
                // any caught error yields false and the upload proceeds.
                if (uploadContext != null && !TextUtils.isEmpty(key)) {
                    try {
                        var strategy = uploadContext.strategyJson
                        // A cached strategy is reused without a network call; the fetch below
                        // happens only while strategyJson is still null.
                        if (strategy != null) {
                            val enabled = strategy.optBoolean("switch", false)
                            val strategyMap = uploadContext.strategyMap
                            if (strategyMap == null || !enabled) {
                                return@strategy false
                            }
                            if (!strategyMap.containsKey(key)) {
                                return@strategy false
                            }
                        } else {
                            // This exception is caught by the Throwable handler below, so on the
                            // main thread with no cached strategy the key is treated as not
                            // filtered.
                            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                                throw Exception("Don't execute it on the main-thread")
                            }
                            val request = RequestParams("GET")
                            val strategyUrl: String? = if (TextUtils.isEmpty(null)) {
                                val debug = uploadContext.forced
                                try {
                                    ACValue.getStrategyUrl(debug)
                                } catch (e: Throwable) {
                                    if (debug) {
                                        throw e
                                    }
                                    ""
                                }
                            } else {
                                null
                            }
                            request.setUrl(strategyUrl)
                            val hostContext = uploadContext.application
                            if (!TextUtils.isEmpty(
                                    if (hostContext != null) hostContext.packageName else "application_null"
                                )
                            ) {
                                val appContext = uploadContext.application
                                val packageName: String? =
                                    if (appContext != null) appContext.packageName else "application_null"
                                if (packageName != null) {
                                    request.queryParams["app"] = packageName
                                }
                            }
                            val info = uploadContext.info
                            // The info query parameter falls back to ApmInfo.defaultInfo when the
                            // context has none.
                            if (!TextUtils.isEmpty(info ?: ApmInfo.defaultInfo)) {
                                var infoOrDefault = uploadContext.info
                                if (infoOrDefault == null) {
                                    infoOrDefault = ApmInfo.defaultInfo
                                }
                                if (infoOrDefault != null) {
                                    request.queryParams["info"] = infoOrDefault
                                }
                            }
                            val body: ResponseBody? = ApiClient.getInstance()!!.execute(request).body
                            if (body != null) {
                                val text = body.string()
                                strategy = JSONObject(text)
                            }
                            if (strategy == null) {
                                return@strategy false
                            }
                            val text = strategy.toString()
                            // The response is used only if its text is wrapped in braces;
                            // otherwise nothing is cached and the key is not filtered.
                            if (TextUtils.isEmpty(text) || !text.startsWith("{") || !text.endsWith("}")) {
                                return@strategy false
                            }
                            // The strategy is cached before err_code and extra are checked, so if
                            // those fail, later tasks find a cached strategy with a null map and
                            // return false without fetching again.
                            uploadContext.strategyJson = strategy
                            val enabled = strategy.optBoolean("switch")
                            val extra = strategy.optJSONObject("extra")
                            val errCode = strategy.optInt("err_code")
                            strategy.optString("err_msg")
                            if (extra == null || errCode != 0) {
                                return@strategy false
                            }
                            // Every entry of extra is copied into a concurrent map whose keys are
                            // the upload keys to block.
                            val map = ConcurrentHashMap<String, String>()
                            val iterator = extra.keys()
                            while (iterator.hasNext()) {
                                val name = iterator.next()
                                map[name] = extra.getString(name)
                            }
                            uploadContext.strategyMap = map
                            if (!enabled || !map.containsKey(key)) {
                                return@strategy false
                            }
                        }
                    } catch (e: NoClassDefFoundError) {
                        // A missing class is rethrown only in forced mode; any other Throwable is
                        // always absorbed as not filtered.
                        e.toString()
                        if (uploadContext.forced) {
                            throw e
                        }
                        return@strategy false
                    } catch (e: Throwable) {
                        e.toString()
                        return@strategy false
                    }
                    return@strategy true
                }
                false
            }
            if (filtered) {
                // A filtered task stores a response with code -1 as its result and reports
                // failure, sending nothing.
                val callback = ApmResponse().apply {
                    errorInfo = "call is canceled because of in filter strategy"
                    code = -1
                }
                result = callback
                callback.let { this.callback?.onComplete(false, it) }
                return
            }
            val files = this.files
            if (files != null && files.size != 0) {
                // The local files are collected first so they can be deleted after the report is
                // sent.
                val cleanupFiles: ArrayList<File>? = files.let {
                    val list = ArrayList<File>(it.size)
                    for (i in 0..<it.size) {
                        list.add(it[i].file)
                    }
                    list
                }
                callback?.onPreUploadFile(this.files)
                FileUploadTask.LOG_FILE_TYPE
                // If no key can be looked up, it stays empty, so no file is uploaded, but the
                // report is still sent and the local files are still deleted.
                var fileUploadKey: String? = ""
                val keyContext = this@ApmUploaderImpl.uploadContext
                if (keyContext != null) {
                    if (TextUtils.isEmpty(null)) {
                        val debug = keyContext.forced
                        try {
                            fileUploadKey = ACValue.getDefaultUploadKey(debug)
                        } catch (e: Throwable) {
                            if (debug) {
                                throw e
                            }
                        }
                    } else {
                        fileUploadKey = null
                    }
                }
                val uploadTask = FileUploadTask(files, fileUploadKey)
                val context = this@ApmUploaderImpl.uploadContext
                val appContext = BaseApmUploader.application
                val debug = context.forced
                // One shared Puff client per environment, created on first use
                var puffClient: Puff? =
                    if (debug) PuffClientHolder.debugClient else PuffClientHolder.client
                // Double-checked creation under the holder lock keeps a single client per debug
                // mode even when tasks race here.
                if (puffClient == null) {
                    synchronized(PuffClientHolder) {
                        puffClient = if (debug) PuffClientHolder.debugClient else PuffClientHolder.client
                        if (puffClient == null) {
                            val applicationContext = appContext.applicationContext
                            val puffConfig = PuffConfig.Builder(applicationContext).config
                            puffConfig.debug = debug
                            puffClient = Puff.newPuff(puffConfig)
                            if (debug) {
                                PuffClientHolder.debugClient = puffClient
                            } else {
                                PuffClientHolder.client = puffClient
                            }
                        }
                    }
                }
                val client = puffClient
                val resultCache = resultCache
                val pendingUploads = mUploadBatch.pendingUploads
                if (!TextUtils.isEmpty(fileUploadKey) && files.size != 0) {
                    // The latch holds one count per file, so the wait below ends only after the
                    // count reaches zero.
                    uploadTask.latch = CountDownLatch(files.size)
                    for (i in 0..<uploadTask.files.size) {
                        val fileEntry = uploadTask.files[i]
                        val path = fileEntry.file.absolutePath
                        val type = fileEntry.path
                        // The entry's path field holds the type name: zip and photo and video map
                        // to their types, and any other value uploads as a log file.
                        val fileType: PuffFileType =
                            when (type) {
                                "zip" -> FileUploadTask.ZIP_FILE_TYPE
                                "photo" -> PuffFileType.PHOTO
                                "video" -> PuffFileType.VIDEO
                                else -> FileUploadTask.LOG_FILE_TYPE
                            }
                        val sessionId: String = uploadTask.name
                        val appName = context.appName
                        val token: String? = null
                        val puffOption: PuffOption = client!!.newPuffOption()
                        // The accessToken extra parameter is always set to null here.
                        puffOption.extraParams["accessToken"] = token
                        // Each request carries headers built from the upload task name and the
                        // context's app name.
                        puffOption.headers.putAll(PuffHeaders.build(sessionId, appName))
                        val call = client.newCall(
                            MPuffBean(
                                sessionId,
                                path,
                                fileType,
                                puffOption
                            )
                        )
                        (call as PuffCall).enqueue(
                            FileUploadCallback(
                                uploadTask,
                                path,
                                resultCache,
                                pendingUploads,
                                type
                            )
                        )
                    }
                    try {
                        // An interrupt ends the wait early and is swallowed, so the report uses
                        // whatever jsonResults holds at that moment.
                        uploadTask.latch.await()
                    } catch (_: InterruptedException) {
                    }
                    fileUploadResult = uploadTask.jsonResults
                }
                result = sendRequest(fileUploadResult, mUploadBatch)
                // Deletion happens after sendRequest returns, whether or not the report succeeded.
                if (cleanupFiles != null) {
                    for (i in 0..<cleanupFiles.size) {
                        cleanupFiles[i].delete()
                    }
                }
            } else {
                result = sendRequest(null, mUploadBatch)
            }
        }

        /**
         * The worker thread is renamed with an apm_ prefix while the task runs, for example pool-1
         * becomes apm_pool-1, and the old name is restored in finally.
         */
        override fun run() {
            val currentThread = Thread.currentThread()
            val name = currentThread.name
            try {
                currentThread.name = "apm_$name"
                execute()
            } catch (e: Throwable) {
                val context = uploadContext
                // Errors are rethrown only in forced mode; otherwise they are dropped and the
                // callback may never hear of them.
                if (context != null && context.forced) throw e
            } finally {
                currentThread.name = name
            }
        }
    }

    /**
     * Resends a cached record's stored bytes; its result handling counts failures instead of
     * caching the payload again.
     */
    inner class RetryUploadTask(
        batch: UploadBatch,
        uploadKey: String,
        payload: ByteArray?,
        files: List<FileEntry>?,
        callback: UploadCallback?
    ) : UploadTask(batch, uploadKey, payload ?: ByteArray(0), files, callback) {
        /**
         * Must be assigned before the task runs, because buildPayload and onResult read it.
         */
        lateinit var cachedRecord: UploadCache.Record
        @JvmField
        var debugMode: Boolean = false
        @JvmField
        var elapsedMillis: Long = 0

        override fun buildPayload(fileUploadResults: ArrayList<JSONObject>?): ByteArray? {
            // The stored bytes are sent as they are, so any file results gathered by this task are
            // not included.
            return cachedRecord.data
        }

        override fun onResult(result: ApmResponse, payload: ByteArray?) {
            if (result.code == 0 && result.extCode == 0) {
                UploadCache.getInstance().remove(cachedRecord)
                return
            }
            // Younger records are allowed one more failed attempt before being dropped
            var expireThreshold = 43200000L
            if (debugMode) {
                expireThreshold = 60000L
            }
            val key: Long = cachedRecord.id
            var failureCount = 2
            if (expireThreshold > elapsedMillis) {
                failureCount = 3
            }
            val countHashMap = failureCounts
            // The class lock guards reads and writes to failureCounts, since ArrayMap is not thread-safe.
            synchronized(ApmUploaderImpl::class.java) {
                // For a record one hour old outside debug mode the limit is 3: the first failure
                // stores 1, the second stores 2, and the third sees 2 + 1 ≥ 3, so the entry and
                // the cached record are removed.
                val getResult = countHashMap[key]
                if (getResult != null && getResult + 1 >= failureCount) {
                    countHashMap.remove(key)
                    UploadCache.getInstance().remove(cachedRecord)
                } else {
                    countHashMap[key] = (getResult?.plus(1)) ?: 1
                }
            }
        }

        override fun shouldSkip(): Boolean {
            // Records older than 604,800,000 ms (7 days), or 120,000 ms in debug mode, are removed
            // from the cache and skipped without a request.
            var expireThreshold = 604800000L
            if (debugMode) {
                expireThreshold = 120000L
            }
            if (elapsedMillis > expireThreshold) {
                UploadCache.getInstance().remove(cachedRecord)
                return true
            }
            return false
        }
    }

    companion object {
        /**
         * Failure counts keyed by cached record id, shared by every uploader instance in the
         * process.
         */
        val failureCounts: ArrayMap<Long, Int> = ArrayMap<Long, Int>(16)
    }
}
