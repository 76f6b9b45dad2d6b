/*
 * Uploads one file to an S3-compatible endpoint as a multipart upload, with optional resume across
 * runs. execute() builds or reuses the AmazonS3Client for a server and has to run before upload(),
 * which calls multipartUpload() and, if that fails, points the same client at the server's
 * backupUrl and tries once more. multipartUpload() either resumes from a JSON record in the
 * external cache dir, when the token enables it, or initiates a new upload. It then sends the
 * missing parts on a pooled executor and waits on a CountDownLatch before completing or aborting.
 * The part tasks share the fields active, partLatch, uploadId, bucket and key, and report progress
 * and error codes through UploadState and PartProgressListener.
 */
package app.upload2

import android.text.TextUtils
import android.util.Log
import android.webkit.MimeTypeMap
import com.amazonaws.AmazonClientException
import com.amazonaws.AmazonServiceException
import com.amazonaws.AmazonWebServiceRequest
import com.amazonaws.ClientConfiguration
import com.amazonaws.event.ProgressEvent
import com.amazonaws.event.ProgressListener
import com.amazonaws.regions.Region
import com.amazonaws.retry.PredefinedRetryPolicies
import com.amazonaws.retry.RetryPolicy
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.S3ClientOptions
import com.amazonaws.services.s3.internal.InputSubstream
import com.amazonaws.services.s3.model.AbortMultipartUploadRequest
import com.amazonaws.services.s3.model.CannedAccessControlList
import com.amazonaws.services.s3.model.CompleteMultipartUploadRequest
import com.amazonaws.services.s3.model.CompleteMultipartUploadResult
import com.amazonaws.services.s3.model.InitiateMultipartUploadRequest
import com.amazonaws.services.s3.model.ListPartsRequest
import com.amazonaws.services.s3.model.ObjectMetadata
import com.amazonaws.services.s3.model.PartETag
import com.amazonaws.services.s3.model.PartSummary
import com.amazonaws.services.s3.model.UploadPartRequest
import com.renvozo.puff.Puff
import com.renvozo.puff.PuffConfig
import com.renvozo.puff.PuffResourceUri
import com.renvozo.puff.PuffUploadTask
import app.AppContextHolder
import auth.S3CredentialsProvider
import cache.FileCache
import error.DeviceIdInfo
import app.upload4.PuffErrors
import app.log2.PuffLogger
import org.json.JSONObject
import upload2.PuffFileUtils
import upload2.PuffStatistics
import support.UploadExecutors
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicIntegerArray
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs
import kotlin.math.min

/**
 * One instance keeps its client between calls, so a later execute() for the same server and url
 * reuses the whole client setup and only sets the endpoint again.
 */
class S3Uploader : UploadEngine {
    /**
     * Gate read by every queued part task: multipartUpload() sets it true at the start, and a
     * failing part sets it false so that parts not yet started skip their request.
     */
    val active = AtomicBoolean(true)
    var credentials: S3CredentialsProvider? = null
    var s3Client: AmazonS3Client? = null
    /**
     * Holds the open HTTP calls of the client; a failing part cancels and clears all of them while
     * holding a lock on this object.
     */
    var requestTracker: S3HttpClient? = null
    val syncLock = Any()
    var mServer: Puff.Server? = null
    /**
     * Counted down once per part, whether the part was reused, uploaded, failed or skipped;
     * multipartUpload() blocks on it before it completes or aborts.
     */
    var partLatch: CountDownLatch? = null
    /**
     * Set once per run, either from the resume listing or from initiateMultipartUpload, and read
     * by the part tasks together with bucket and key.
     */
    var uploadId: String? = null
    var reporter: PuffStatistics? = null
    var bucket: String? = null
    var key: String? = null


    constructor()

    /**
     * Always reports that no retry is possible; the only second attempt is the backup url run
     * inside upload().
     */
    override fun canRetry(): Boolean {
        return false
    }

    override fun upload(puffUploadTask: PuffUploadTask): Puff.PuffResponse {
        val startTime = System.currentTimeMillis()
        var server: Puff.Server? = null
        // Exceptions from the first attempt are turned into an error response instead of
        // propagating, so the backup branch below can still run.
        var response = try {
            val token = puffUploadTask.getCurrentServer()
            server = token.server
            val retryCount = server!!.retryCount
            reporter = puffUploadTask.statistics
            reporter!!.retryCount = retryCount
            reporter!!.mode = 2
            reporter!!.tokenExpireTimemillis = token.expireTimeMillis
            PuffLogger.debug("===== S3 Multiple Task mode ====")
            reporter!!.addStep(DeviceIdInfo("S3主Url上传"))
            multipartUpload(puffUploadTask)
            puffUploadTask.response
        } catch (e: Exception) {
            val puffError = Puff.PuffError("upload", e.message, -4001)
            PuffLogger.debug("innerStartUpload error: " + PuffFileUtils.formatErrorLog(e))
            Puff.PuffResponse(puffError)
        }
        // server stays null when reading the current server threw, and then no backup is tried; a
        // cancelled task is never retried either.
        if (!response.isSuccess
            && !puffUploadTask.cancelled && server != null
        ) {

            val backupUrl = server.backupUrl
            if (!TextUtils.isEmpty(backupUrl)) {
                val backupStart = System.currentTimeMillis()
                // The client and its credentials from execute() are reused and only the endpoint
                // changes, so the whole multipart sequence, including the resume check, runs again
                // against the backup host.
                s3Client!!.setEndpoint(backupUrl)
                PuffLogger.debug("使用backupUrl重新触发上传 --> backupUrl = $backupUrl , statusCode = ${response.statusCode} , \n原先url = ${server.url}")
                reporter!!.addStep(DeviceIdInfo("S3切备用地址"))
                response = try {
                    multipartUpload(puffUploadTask)
                    puffUploadTask.response
                } catch (e: Exception) {
                    PuffLogger.debug("backup upload error: " + PuffFileUtils.formatErrorLog(e))
                    Puff.PuffResponse(Puff.PuffError("upload", e.message, -4001))
                }
                reporter!!.addStepTime(DeviceIdInfo("S3.startUpload()备用地址耗时:【 ${System.currentTimeMillis() - backupStart} ,statusCode:${response?.statusCode ?: "null"} 】"))
            }
        }

        // When the backup ran, the logged total covers both attempts.
        if (puffUploadTask.statistics != null) {
            puffUploadTask.statistics
                .addStepTime(DeviceIdInfo("S3.startUpload()完整耗时:【 ${System.currentTimeMillis() - startTime} ,statusCode:${response.statusCode} 】"))
        }
        return response
    }

    /**
     * Has to run before upload(): it stores mServer, creates the credentials provider and builds
     * the client that multipartUpload() uses.
     */
    override fun execute(
        puffUploadTask: PuffUploadTask, server: Puff.Server, puffGlobalConfig: PuffConfig,
        callback: UploadEngine.UploadCallback,
    ) {
        val url = server.url
        PuffLogger.debug("S3 --> init， url = $url")
        // The cached client is dropped when a different server object comes in while a client
        // exists, or when the stored server's url differs from the new one; the null then makes
        // the block below build a new client.
        if (s3Client != null && mServer != null && mServer !== server || mServer != null && mServer!!.url != url) {
            PuffLogger.debug("S3云灾备，切云重试 --> " + "重新初始化，url = $url , mServer.url = ${mServer?.url}")
            s3Client = null
        }
        mServer = server
        // A fresh provider whenever the client is rebuilt; the token credentials are put into it by
        // multipartUpload(), not here.
        if (s3Client == null || credentials == null) {
            credentials = S3CredentialsProvider()
        }

        var timeOffset = 0

        // Only offsets whose magnitude exceeds 300 are applied: 120 leaves timeOffset at 0 and the
        // client is not shifted, while -400 is later passed to setTimeOffset.
        if (abs(puffGlobalConfig.timeOffset) > 300) {
            timeOffset = puffGlobalConfig.timeOffset
        }
        val credentials = credentials
        val regionName = server.region
        var connectTimeoutMillis = server.connectTimeoutMillis.toInt()
        val useVirtualHost = server.useVirtualHost

        if (s3Client == null) {


            val clientConfig = ClientConfiguration()
            clientConfig.setEnableGzip(false)
            // The connect timeout is never set below the SDK default; a smaller server value is
            // raised to that default.
            if (connectTimeoutMillis < clientConfig.getConnectionTimeout()) {
                connectTimeoutMillis = clientConfig.getConnectionTimeout()
            }
            // Retries with the default backoff and a limit of 3. IoRetryCondition adds a retry for
            // every request whose cause is an IOException.
            clientConfig.setRetryPolicy(
                RetryPolicy(
                    IoRetryCondition(), PredefinedRetryPolicies.DEFAULT_BACKOFF_STRATEGY, 3, true
                )
            )

            clientConfig.setConnectionTimeout(connectTimeoutMillis)
            val readTimeoutMillis = puffGlobalConfig.readTimeoutMillis.toInt()
            clientConfig.setSocketTimeout(readTimeoutMillis)

            var region: Region? = null
            try {
                // the region is built with the server url as its endpoint
                val constructor =
                    Region::class.java.getDeclaredConstructor(String::class.java, String::class.java)
                constructor.isAccessible = true
                region = constructor.newInstance(regionName, url)
                PuffLogger.warn(region!!.javaClass.simpleName + " 实例创建成功！")
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
            // If the reflective constructor fails, the code falls back to the SDK's lookup by
            // region name, which carries no custom endpoint.
            if (region == null) {
                region = Region.getRegion(regionName)
            }
            PuffLogger.debug(
                "getS3Client timeout = " + connectTimeoutMillis + " " + readTimeoutMillis +
                        ", regionName =" + regionName + ", region is null? = " + (region == null) +
                        ", useVirtualHost = " + useVirtualHost
            )
            // The tracker is built with the task that first creates the client and stays in use
            // for later execute() calls that reuse the client.
            requestTracker = S3HttpClient(puffUploadTask, server, puffGlobalConfig, clientConfig)
            val amazonS3Client = AmazonS3Client(credentials, region, clientConfig, requestTracker)
            s3Client = amazonS3Client
            amazonS3Client.setEndpoint(url)
            // Path-style addressing is used unless the server asks for virtual hosts, and chunked
            // encoding is off for every request this client sends.
            val s3ClientOptions = S3ClientOptions.builder()
                .setPathStyleAccess(!useVirtualHost)
                .disableChunkedEncoding().build()
            amazonS3Client.setS3ClientOptions(s3ClientOptions)
            if (timeOffset != 0) {
                amazonS3Client.setTimeOffset(timeOffset)
                PuffLogger.debug("setTimeOffset = $timeOffset")
            }
            PuffLogger.debug("pathStyleAccess = " + s3ClientOptions.isPathStyleAccess)
        } else {
            // A reused client keeps its timeouts, region, options and tracker, and only gets the
            // new url.
            s3Client!!.setEndpoint(url)
        }
    }

    class NoopProgressListener : ProgressListener {
        override fun progressChanged(progressEvent: ProgressEvent) {}
    }

    /**
     * Best effort only: any error is logged and swallowed, so the caller goes on to build its own
     * error response.
     */
    fun abortMultipartUpload(bucketName: String?, keyName: String?, uploadId: String?) {
        try {

            PuffLogger.debug("Multipart upload aborted, keyName = $keyName , uploadId = $uploadId")
            s3Client!!.abortMultipartUpload(AbortMultipartUploadRequest(bucketName, keyName, uploadId))

            PuffLogger.debug("Multipart upload aborted.")

        } catch (e: Throwable) {
            e.printStackTrace()
            PuffLogger.debug("Multipart upload aborted failed.")
        }
    }

    fun multipartUpload(task: PuffUploadTask) {
        // Reset here because a failed earlier run leaves it false, and that would make every part
        // of this run skip.
        active.set(true)
        val fileSize = task.bean.fileSize
        var token = task.getCurrentServer()
        val blockSize = mServer!!.effectiveChunkSize()
        PuffLogger.debugFormat("blockSize = %d", blockSize)
        // size of the last part
        var lastPartSize = fileSize % blockSize
        val blockCount: Int
        if (lastPartSize == 0L) {
            blockCount = (fileSize / blockSize).toInt()
            lastPartSize = blockSize
        } else {
            blockCount = (fileSize / blockSize).toInt() + 1
        }

        // The provider built in execute() gets this token's credentials before any request is
        // signed; the backup run sets them again from the same token.
        credentials!!.tokenCredentials = token.credentials


        // Resume works only when the token enables it; without it no record is read, written or
        // deleted.
        val enableQuic = token.quicEnabled ?: false
        //已上传部分列表
        var alreadyUpload: S3CacheData? = null

        val fileType = task.bean.fileType
        val module = task.bean.module
        val path = task.bean.filePath
        // The record file name comes from FileCache.fileNameFor over the path (or the uri when
        // there is no path), the size, the module and the file type, so the same file uploaded the
        // same way maps to the same record.
        val cacheKey = if (path != null && path.isNotEmpty()) {
            FileCache.fileNameFor(
                "$path#" + fileSize + "$" +
                        module + "#" + fileType.tag + "#" + fileType.fileSuffix
            )
        } else {
            val file = task.bean.uri
            FileCache.fileNameFor(
                "${file?.toString()}#" + fileSize + "$" +
                        module + "#" + fileType.tag + "#" + fileType.fileSuffix
            )
        }
        PuffLogger.debug("s3Uploader multipartUpload call ${task.bean.filePath} ${task.bean.uri} ${task.bean.module} ${task.bean.fileType}")
        if (enableQuic) {
            val context = AppContextHolder.context
            val client = s3Client!!
            PuffLogger.debugFormat("S3Uploader listAlreadyUploadParts start key = $cacheKey")
            val externalCacheDir = context.externalCacheDir
            // Without external storage there is no record directory, so the upload starts fresh.
            val recordFile = if (externalCacheDir != null) {
                File(externalCacheDir, "puff_upload_cache").also {
                    if (!it.exists()) {
                        it.mkdirs()
                    }
                }
            } else {
                null
            }
            var record: S3CacheData? = null
            if (recordFile != null) {
                val file = File(recordFile, cacheKey)
                if (file.exists()) {
                    try {
                        val fileReader = FileReader(file)
                        val jsonObject: JSONObject
                        fileReader.use {
                            jsonObject = JSONObject(it.readText())
                        }
                        val expiredAt = jsonObject.getLong("expiredAt")
                        val uploadId = jsonObject.getString("uploadId")
                        val saveFileSize = jsonObject.getLong("fileSize")
                        val saveBlockSize = jsonObject.getLong("blockSize")
                        var saveBucket: String? = null
                        if (jsonObject.has("bucket")) {
                            saveBucket = jsonObject.getString("bucket")
                        }
                        var saveKey: String? = null
                        if (jsonObject.has("key")) {
                            saveKey = jsonObject.getString("key")
                        }
                        var saveData: String? = null
                        if (jsonObject.has("data")) {
                            saveData = jsonObject.getString("data")
                        }
                        var saveUrl: String? = null
                        if (jsonObject.has("accessUrl")) {
                            saveUrl = jsonObject.getString("accessUrl")
                        }
                        // A record saved with another block size is ignored, because its part
                        // numbers would cover different byte ranges than this run's offsets.
                        if (saveBlockSize == blockSize) {
                            record =
                                S3CacheData(
                                    uploadId,
                                    saveFileSize,
                                    saveBlockSize,
                                    expiredAt, saveBucket, saveKey, saveData, saveUrl
                                )
                        }
                    } catch (e: java.lang.Exception) {
                        // A record that cannot be read or parsed counts as absent and stays on
                        // disk.
                        e.printStackTrace()
                    }
                }
            }

            if (record == null) {
                PuffLogger.debugFormat("S3Uploader listAlreadyUploadParts not record")
            } else if (record.expiredAt < System.currentTimeMillis() || TextUtils.isEmpty(record.uploadId) ||
                fileSize != record.fileSize
                    || TextUtils.isEmpty(record.bucket) || TextUtils.isEmpty(record.key)
            ) {
                PuffLogger.debugFormat("S3Uploader listAlreadyUploadParts record invalid")
                deleteCache(context, cacheKey)
                record = null
            } else {
                try {
                    // Asks the server which parts of the saved upload it already holds; this also
                    // confirms that the upload still exists.
                    record.partListing = client.listParts(
                        ListPartsRequest(
                            record.bucket,
                            record.key,
                            record.uploadId
                        )
                    )
                } catch (e: java.lang.Exception) {
                    PuffLogger.log(
                        Log.WARN, e,
                        "S3Uploader listParts failed"
                    )
                }
                if (record.partListing != null) {
                    PuffLogger.debugFormat(
                        "S3Uploader listAlreadyUploadParts success, uploadId = ${record.partListing?.uploadId}" +
                                " count = ${record.partListing?.parts?.size}"
                    )
                } else {
                    // When listParts failed, the record is unused for this run but its file is
                    // kept.
                    record = null
                }
            }
            alreadyUpload = record
        }
        // parts already uploaded, by part number
        val partsMap: Map<Int, PartSummary>?
        if (alreadyUpload != null) {
            // A resumed run builds its own token from the record, so bucket, key, virtual host and
            // access url match the upload that was first initiated, and buildJsonResponse later
            // reads them from here.
            token = Puff.Token()
            token.server = Puff.Server("", "", "", "", "")
            token.bucketName = alreadyUpload.bucket
            token.key = alreadyUpload.key
            token.server.virtualHost = alreadyUpload.data
            token.accessUrl = alreadyUpload.accessUrl
            uploadId = alreadyUpload.partListing!!.uploadId
            partsMap = if (alreadyUpload.partListing == null) {
                emptyMap()
            } else {
                // Indexes the listed parts by partNumber so the loop below can skip them by
                // number.
                val uploadedParts = LinkedHashMap<Int, PartSummary>()
                for (summary in alreadyUpload.partListing!!.parts) {
                    uploadedParts[summary.partNumber] = summary
                }
                uploadedParts
            }
        } else {
            val metadata = ObjectMetadata()
            // Falls back to application/octet-stream when no better type is found.
            var contentType: String? = "application/octet-stream"

            val resource = task.bean.resource
            val imageUri = task.bean.uri
            if (resource is PuffResourceUri && imageUri != null) {
                val fileSuffix = task.bean.fileType.fileSuffix
                try {
                    contentType = if (imageUri.scheme.equals("content")) {
                        AppContextHolder.context.contentResolver.getType(imageUri)
                    } else {
                        var mimeExtension =
                            MimeTypeMap.getFileExtensionFromUrl(imageUri.toString())
                        mimeExtension =
                            if (!TextUtils.isEmpty(mimeExtension)) mimeExtension else fileSuffix
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                            mimeExtension!!.lowercase(Locale.getDefault())
                        )
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            } else {
                val bean = task.bean
                var mimeExtension = bean.fileType.fileSuffix
                val mimeType = MimeTypeMap.getFileExtensionFromUrl(bean.filePath)
                if (!TextUtils.isEmpty(mimeType)) {
                    mimeExtension = mimeType
                }
                // For a file path, the extension from the path wins over the file type's suffix,
                // and contentType changes only when MimeTypeMap knows the extension.
                if (!TextUtils.isEmpty(mimeExtension)) {
                    val mimeTypeTmp = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        mimeExtension!!.lowercase(Locale.getDefault())
                    )
                    if (mimeTypeTmp != null) contentType = mimeTypeTmp
                }
            }
            metadata.setContentType(contentType)
            // Every new upload is initiated with a private ACL and the content type worked out
            // above.
            val cannedAcl = CannedAccessControlList.Private
            val initRequest = InitiateMultipartUploadRequest(token.bucketName, token.key)
                .withObjectMetadata(metadata)
                .withCannedACL(cannedAcl)
            uploadId = s3Client!!.initiateMultipartUpload(initRequest).getUploadId()
            if (uploadId != null && enableQuic) {
                val recordFile = AppContextHolder.context.getExternalCacheDir()
                val recordCatalog = if (recordFile != null) {
                    File(recordFile, "puff_upload_cache").also {
                        if (!it.exists()) {
                            it.mkdirs()
                        }
                    }
                } else {
                    null
                }
                PuffLogger.debugFormat("S3Uploader saveRecord uploadId $cacheKey $uploadId")
                if (recordCatalog != null) {
                    val uploadCache = File(recordCatalog, cacheKey)
                    try {
                        // 1000 × 60 × 60 × 24 × 6 = 518400000 ms are added to the current time as
                        // the record's expiredAt.
                        val expireTime: Long = 1000L * 60 * 60 * 24 * 6//6天
                        val saveTime = System.currentTimeMillis() + expireTime
                        val jsonObject = JSONObject()
                        jsonObject.put("uploadId", uploadId)
                        jsonObject.put("fileSize", fileSize)
                        // The saved blockSize is what a later run compares with its own block size
                        // before it accepts the record.
                        jsonObject.put("blockSize", token.server.effectiveChunkSize())
                        jsonObject.put("expiredAt", saveTime)
                        if (token.bucketName != null) {
                            jsonObject.put("bucket", token.bucketName)
                        }
                        if (token.key != null) {
                            jsonObject.put("key", token.key)
                        }
                        if (token.server.virtualHost != null) {
                            jsonObject.put("data", token.server.virtualHost)
                        }
                        if (token.accessUrl != null) {
                            jsonObject.put("accessUrl", token.accessUrl)
                        }
                        FileWriter(uploadCache).use {
                            it.write(jsonObject.toString())
                        }
                    } catch (e: java.lang.Exception) {
                        PuffLogger.log(
                            Log.WARN,
                            e,
                            "S3Uploader saveRecord failed"
                        )
                    }
                }

            }
            // With no partsMap, every part is uploaded.
            partsMap = null

        }


        // One count per part, including parts reused from the listing, so await() returns only
        // after every part has been settled.
        partLatch = CountDownLatch(blockCount)
        val executorService = UploadExecutors.instance().obtain(mServer!!.retryCount)
        val uploadState =
            UploadState(task, fileSize, blockCount, partLatch)
        // Filled from several executor threads, always under synchronized(this@S3Uploader), the
        // same as partErrorMessages.
        val partETags = ArrayList<PartETag>()
        val partErrorMessages = ArrayList<String>()
        // Set only for AmazonServiceException, a rejection from the server; other part errors
        // leave it false, and that choice decides below whether the resume record and the
        // server-side upload are kept.
        val partFailed: AtomicBoolean = AtomicBoolean(false)

        // Copied into the fields that the part tasks read when they build their requests.
        key = token.key
        bucket = token.bucketName
        val finalReporter = task.statistics
        finalReporter.addStep(DeviceIdInfo("S3.multipartUpload()"))
        run {
            var i = 0
            while (i < blockCount) {
                //每块大小
                val partSize = if (i == blockCount - 1) lastPartSize else blockSize
                // Example: with a 4194304-byte block, i = 2 starts at offset 8388608 and is sent
                // as partNumber 3.
                val offset = i.toLong() * blockSize
                val partNumber = i + 1

                // A part the server already holds adds its saved ETag and its size to the progress
                // and counts down at once, without a request.
                if (partsMap != null && partsMap.containsKey(partNumber)) {
                    val summary = partsMap[partNumber]!!
                    synchronized(this@S3Uploader) {
                        partETags.add(PartETag(partNumber, summary.getETag()))
                    }
                    uploadState.addProgress(summary.size)
                    partLatch!!.countDown()
                } else {
                    executorService.submit(Runnable {
                        // Parts dequeued after a cancel or after another part failed send nothing;
                        // they only count down.
                        if (!task.cancelled && active.get()) {
                            try {
                                val request: UploadPartRequest =
                                    if (task.bean.resource is PuffResourceUri && task.bean.uri != null) {
                                        // A uri is read through a RepeatableFileInputStream cut to
                                        // this part's offset and length by InputSubstream.
                                        val inputSubstream =
                                            InputSubstream(
                                                RepeatableFileInputStream(
                                                    AppContextHolder.context,
                                                    task.bean.uri
                                                ), offset, partSize, true
                                            )
                                        UploadPartRequest()
                                            .withBucketName(bucket)
                                            .withInputStream(inputSubstream)
                                            .withFileOffset(offset)
                                            .withKey(key)
                                            .withPartNumber(partNumber)
                                            .withPartSize(partSize)
                                            .withUploadId(uploadId)
                                            .withGeneralProgressListener(
                                                PartProgressListener(
                                                    partNumber,
                                                    uploadState
                                                )
                                            )
                                    } else {
                                        // A file path lets the SDK read the range offset to offset
                                        // + partSize straight from the file.
                                        UploadPartRequest()
                                            .withBucketName(bucket)
                                            .withFile(File(task.bean.filePath))
                                            .withFileOffset(offset)
                                            .withKey(key)
                                            .withPartNumber(partNumber)
                                            .withPartSize(partSize)
                                            .withUploadId(uploadId)
                                            .withGeneralProgressListener(
                                                PartProgressListener(
                                                    partNumber,
                                                    uploadState
                                                )
                                            )
                                    }
                                val result = s3Client!!.uploadPart(request)
                                synchronized(this@S3Uploader) {
                                    partETags.add(PartETag(result.partNumber, result.eTag))
                                }
                                PuffLogger.debugFormat(
                                    "uploadPartResult partNumber = %d, etag = %s, threadId = %d",
                                    result.partNumber,
                                    result.eTag,
                                    Thread.currentThread().id
                                )
                            } catch (e: Exception) {
                                // Any part error cancels all open calls and clears active, so one
                                // failure ends the whole run; the remaining parts count down and
                                // the ETag count comes up short.
                                if (e is AmazonServiceException) {
                                    partFailed.set(true)
                                }
                                PuffLogger.log(
                                    Log.WARN,
                                    e,
                                    "uploadPart failed"
                                )
                                val errorMessage = e.message + "\n" + PuffFileUtils.formatErrorLog(
                                    e
                                )
                                synchronized(this@S3Uploader) {
                                    partErrorMessages.add(errorMessage)
                                    finalReporter.addStep(DeviceIdInfo("S3 partUpload failed."))
                                }
                                // Locks the tracker so the cancel loop and the clear do not
                                // overlap with another failing part doing the same.
                                synchronized(requestTracker!!) {
                                    for (call in requestTracker!!.connections) {
                                        call.cancel()
                                    }
                                    PuffLogger.debug("cancelUploadRequest, size = " + requestTracker!!.connections.size)
                                    requestTracker!!.connections.clear()
                                }
                                active.set(false)
                            }
                            // Counted down after both success and failure, so await() is never
                            // left waiting on a part that threw.
                            partLatch!!.countDown()
                            return@Runnable
                        }
                        partLatch!!.countDown()
                    })
                }
                i++
            }
        }

        try {
            PuffLogger.debugFormat("uploadPartResult complete waiting...blockCount = %d", blockCount)
            // Blocks the calling thread until every part has counted down; the executor is handed
            // back only after that.
            partLatch!!.await()
            UploadExecutors.instance().release(executorService, mServer!!.retryCount)
            PuffLogger.debug("uploadPartResult complete notify..")
            // A cancelled resumable upload is not aborted, so its parts stay on the server for the
            // next run to find through the record.
            if (task.cancelled) {
                //如果断点续传则每次关闭的时候不取消上传任务
                if (!enableQuic) {
                    abortMultipartUpload(bucket, key, uploadId)
                }
                finalReporter.result = -3
                PuffLogger.debug("uploadPartResult cancel notify..")
                val error = Puff.PuffError(
                    "userCancel", "User Canceled",
                    -2
                )
                task.response = Puff.PuffResponse(error)
                return
            }
            if (partETags.size != blockCount) {
                //uploadPart failed
                if (alreadyUpload != null && partFailed.get()) {
                    deleteCache(
                        AppContextHolder.context,
                        cacheKey
                    )
                }
                //上传失败或者缓存为null则释放分片缓存
                if (alreadyUpload == null || partFailed.get()) {
                    abortMultipartUpload(bucket, key, uploadId)
                }
                val errorCodes: AtomicIntegerArray = uploadState.partErrorCodes
                // Entries start at -1, turn 0 when a part completes and hold the PART_FAILED event
                // code when PartProgressListener records a failure. The first entry above zero
                // picks the message, and 1 stands when no entry is above zero.
                var finalErrorCode = 1
                for (i in 0 until errorCodes.length()) {
                    val errorCode = errorCodes[i]
                    if (errorCode > 0) {
                        finalErrorCode = errorCode
                        break
                    }
                }
                var message: String?
                when (finalErrorCode) {
                    32 -> message = "connect reset"
                    4096 -> message = "upload failed"
                    else -> message = "partETags.size() != blockCount ，errorCode = $finalErrorCode"
                }
                val error = Puff.PuffError("upload", message, finalErrorCode)
                error.message = appendPartErrors(partErrorMessages, error)
                task.response = Puff.PuffResponse(error)
                PuffLogger.warn("aws s3 upload error  = " + task.response)
                return
            } else {
                //切片完成后，进行合并请求
                val completeRequest =
                    CompleteMultipartUploadRequest(bucket, key, uploadId, partETags)
                // Every part is settled, so the collected ETags, reused and new, are sent to join
                // the parts into one object.
                completeRequest.setGeneralProgressListener(NoopProgressListener())
                val s3Result = s3Client!!.completeMultipartUpload(completeRequest)
                // The JSON uses the token as it stands here, so a resumed run reports the bucket,
                // key and urls taken from the record.
                val jsonObject = buildJsonResponse(s3Result, token, task)

                task.response = Puff.PuffResponse(
                    200,
                    jsonObject
                )

            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            val message = e.message + "\n" + PuffFileUtils.formatErrorLog(e)
            // The status code comes from the exception's cause, and the part error messages
            // collected so far are still added to the message.
            val errorCode = PuffErrors.statusCodeOf(e.cause)
            val error = Puff.PuffError("upload", message, errorCode)
            error.message = appendPartErrors(partErrorMessages, error)
            task.response = Puff.PuffResponse(error)
            finalReporter.addStep(DeviceIdInfo("S3 multipartUpload failed."))
        }
        // Reached after a successful completion or after the catch above. The early returns for
        // cancel and part failure skip it, which keeps the record for a resume.
        if (enableQuic) {
            deleteCache(AppContextHolder.context, cacheKey)
        }
    }

    /**
     * Rewrites error.message to carry all part errors and returns the new text, or returns the old
     * message unchanged when no part failed. Example: base "x" with parts "a" and "b" gives
     * "message = x \n , partErrorMessage = a, b".
     */
    fun appendPartErrors(
        partErrorMessages: ArrayList<String>,
        error: Puff.PuffError,
    ): String? {

        val baseMessage = error.message

        if (partErrorMessages.size > 0) {
            val partErrorMessage = StringBuilder()
            for (i in partErrorMessages.indices) {
                if (i != 0) {
                    partErrorMessage.append(", ")
                }
                partErrorMessage.append(partErrorMessages[i])
            }
            error.message =
                "message = $baseMessage \n , partErrorMessage = $partErrorMessage"
            return error.message
        }
        return baseMessage
    }

    /**
     * Attached to each part request; it turns SDK progress events into byte counts on the shared
     * UploadState and records the error code for the part's slot at partNumber - 1.
     */
    class PartProgressListener(val partNumber: Int, val uploadState: UploadState) :
        ProgressListener {

        override fun progressChanged(progressEvent: ProgressEvent) {
            val countDown = uploadState.partLatch
            // Once the task is cancelled, every event counts the latch down by one while it is
            // above zero, so await() in multipartUpload() can return without waiting for the parts
            // to finish.
            if (countDown != null && uploadState.task.cancelled) {
                if (countDown.count > 0) {
                    PuffLogger.warn("PartProgressListener countDown, count + " + countDown.count)
                    countDown.countDown()
                }
                return
            }

            val eventCode = progressEvent.getEventCode()
            PuffLogger.debug("PartProgressListener#$partNumber -EventCode = $eventCode")

            if (eventCode == ProgressEvent.PART_FAILED_EVENT_CODE) {

                // Only the first failure across all parts is recorded; it also sets failed, and
                // that stops addProgress from reporting for every part.
                if (!uploadState.failed) {
                    uploadState.failed = true
                    val index = partNumber - 1
                    val errorCode = uploadState.partErrorCodes.get(index)
                    if (errorCode == -1) {
                        uploadState.partErrorCodes.set(index, eventCode)
                    }
                }
                return
            } else if (eventCode == ProgressEvent.PART_COMPLETED_EVENT_CODE) {
                // A completed part sets its slot to 0, which the error-code scan skips.
                uploadState.partErrorCodes.set(partNumber - 1, 0)
                return
            } else if (eventCode == ProgressEvent.RESET_EVENT_CODE) {
                PuffLogger.warn("PartProgressListener#$partNumber : connection reset")
                return
            }
            // All other events add their transferred bytes; an event with a negative count lowers
            // the total.
            val bytes = progressEvent.getBytesTransferred();
            uploadState.addProgress(bytes)
        }
    }

    /**
     * Retries whenever the cause is an IOException, whatever the default condition says, and
     * leaves every other case to the SDK's default retry condition.
     */
    class IoRetryCondition : RetryPolicy.RetryCondition {
        override fun shouldRetry(
            originalRequest: AmazonWebServiceRequest?, exception: AmazonClientException?,
            retriesAttempted: Int,
        ): Boolean {
            val cause = exception!!.cause
            return if (cause is IOException) {
                true
            } else PredefinedRetryPolicies.DEFAULT_RETRY_CONDITION.shouldRetry(
                originalRequest,
                exception,
                retriesAttempted
            )
        }
    }

    /**
     * Shared by all part listeners of one run: a running byte total for progress, one error-code
     * slot per part, and the failed flag.
     */
    class UploadState(
        val task: PuffUploadTask, totalSize: Long,
        blockCount: Int,
        val partLatch: CountDownLatch?,
    ) {

        /**
         * Taken from the task's current server key when the state is built and passed to every
         * progress callback.
         */
        val fileName: String? = task.getCurrentServer().key

        val bytesUploaded = AtomicLong()
        val totalSize: Long = totalSize
        /**
         * One slot per part, all starting at -1, meaning no result yet.
         */
        val partErrorCodes: AtomicIntegerArray = AtomicIntegerArray(IntArray(blockCount) { -1 })
        @Volatile
        var failed: Boolean = false


        fun addProgress(bytes: Long) {
            val callback = task.callback
            val cancelled = task.cancelled
            // Progress stops being reported once the task is cancelled or any part has failed.
            // Example: 5242880 of 10485760 bytes gives 49.0, and even the full size reports only
            // 98.
            if (callback != null && !cancelled && !failed) {
                val bytesUploaded = this.bytesUploaded.addAndGet(bytes)
                // reported progress is capped at 98
                val progress = min(bytesUploaded * 98.0 / totalSize, 98.0)
                callback.onProgress(fileName, bytesUploaded, progress)
            }
        }
    }

    companion object {

        /**
         * Builds the success payload from the complete result and the token; returns null when the
         * SDK gave no result.
         */
        @JvmStatic
        fun buildJsonResponse(
            s3Result: CompleteMultipartUploadResult?,
            token: Puff.Token,
            task: PuffUploadTask,
        ): JSONObject? {
            if (s3Result == null) {
                return null
            }
            val etag = s3Result.eTag
            val jsonObject = JSONObject()
            jsonObject.put("etag", etag)
            // Uses the token's virtual host when the token has a server, and otherwise falls back
            // to the location from the complete result.
            val virtualHost =
                if (token.server != null) token.server.virtualHost else s3Result.location
            val key = token.key
            val accessUrl = token.accessUrl
            jsonObject.put("data", virtualHost)
            jsonObject.put("key", key)
            jsonObject.put("accessUrl", accessUrl)
            // accessUrl is written under both "accessUrl" and "url".
            jsonObject.put("url", accessUrl)
            val fileType = task.bean.fileType
            jsonObject.put("type", if (fileType != null) fileType.tag else "")
            PuffLogger.debug("S3 buildJsonResponse jsonObject: \n$jsonObject")
            return jsonObject
        }

        /** Removes the resume record that listAlreadyUploadParts reads for this key. */
        private fun deleteCache(context: android.content.Context, cacheKey: String) {
            // Does nothing without an external cache dir, and the result of delete() is ignored.
            context.externalCacheDir?.let { File(File(it, "puff_upload_cache"), cacheKey).delete() }
        }
    }


}
