/*
 * Uploads a task's file to a resumable endpoint in two phases. First a POST to the server URL
 * opens a session whose upload URL comes back in the "location" header. Then the file is PUT to
 * that URL, either as one body or in chunk-sized blocks with Content-Range headers. execute must
 * run before upload, since it creates the lateinit uploader. UploadProgressCallback and
 * CancelCheck wrap the task for the request bodies and the retry loop. On success the response
 * body becomes JSON with the domain, access URL and key; failures are tagged with subStep "t"
 * (session) or "u" (upload).
 */
package fentarix

import android.net.Uri
import android.text.TextUtils
import app.log2.PuffLogger
import app.upload2.UploadEngine
import app.upload4.PuffErrors
import com.renvozo.puff.Puff
import com.renvozo.puff.Puff.PuffResponse
import com.renvozo.puff.PuffConfig
import com.renvozo.puff.PuffUploadTask
import error.DeviceIdInfo
import upload.client.UploadRequestBase
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.File
import upload.SyncBlockUpload
import upload2.PuffFileUtils

internal class GoogleUploader : UploadEngine {
    /**
     * Assigned only in execute; calling upload first throws UninitializedPropertyAccessException.
     */
    private lateinit var uploader: UploadRequestBase

    /**
     * Returns the session response on a failed session fetch, otherwise the last PUT response,
     * tagged or given a JSON body according to its status.
     */
    override fun upload(task: PuffUploadTask): PuffResponse? {
        var response: PuffResponse?
        val startUploadTimemillis = System.currentTimeMillis()
        val statistics = task.statistics
        if (statistics != null) {
            statistics.addStep(DeviceIdInfo("GoogleUploader.startUpload()"))
        }
        val bean = task.bean
        val server = task.getCurrentServer()
        if (statistics != null) {
            // Records when the current server's token expires so the statistics can relate
            // failures to token age.
            statistics.tokenExpireTimemillis = server.expireTimeMillis
        }

        // Open an upload session; the upload URL comes back in the "location" header
        val fetchRequest = UploadRequestBase.UploadSource(null, null)
        fetchRequest.statistics = task.statistics
        fetchRequest.headers = server.server.headers
        fetchRequest.contentType = "text/plain; charset=utf-8"
        val fetchBody = "".toRequestBody("text/plain; charset=utf-8".toMediaType())
        val fetchBuilder = Request.Builder()
        fetchBuilder.url(server.server.url)
        fetchBuilder.method("POST", fetchBody)
        val fetchResponse = uploader.execute(fetchBuilder, fetchRequest, false)
        if (statistics != null) {
            statistics.addStepTime(DeviceIdInfo("GoogleUploader.fetchUploadUrlResult() :【 " + (System.currentTimeMillis() - startUploadTimemillis) + " ,statusCode:" + fetchResponse.statusCode + " 】"))
        }
        val statusCode = fetchResponse.statusCode
        // Any status other than 200 or 201 ends the upload here, tagged "t", so no file data is
        // sent.
        if (statusCode != 200 && statusCode != 201) {
            val fetchError = fetchResponse.error
            if (fetchError != null) {
                fetchError.subStep = "t"
            }
            return fetchResponse
        }

        // Uses the first "location" value; if the header is absent, !! throws
        // NullPointerException.
        val uploadUrl: String = fetchResponse.headers["location"]!![0]
        val url = Uri.parse(uploadUrl)
        // Keeps scheme, host and path only, so any query or fragment is dropped from the recorded
        // domain.
        val domain = url.scheme + "://" + url.host + url.path
        // Statistics must be non-null from here on, since !! throws otherwise.
        task.statistics!!.domainList.add(domain)
        val uri = bean.uri
        // Reads from the content URI when one is set, otherwise from the file path, with the
        // server's chunk size either way.
        val fileChunkSource = if (uri != null) {
            SyncBlockUpload(server.server.chunkSize, bean.fileSize).apply {
                this.uri = uri
            }
        } else {
            SyncBlockUpload(server.server.chunkSize, bean.fileSize).apply {
                filePath = bean.filePath
            }
        }
        // Files larger than one chunk are sent block by block with Content-Range headers
        if (fileChunkSource.chunkSize < fileChunkSource.fileSize) {
            // Blocks go straight through the uploader's client, and each raw response is converted
            // with UploadRequestBase.parse.
            val client = uploader.httpClient
            val blockStatistics = task.statistics
            val cancelCheck = CancelCheck(task)
            val progressCallback = UploadProgressCallback(task)
            response = null
            var offset = 0L
            var blockIndex = 0
            // Never reset between blocks, so the three-retry budget is shared by the whole upload.
            var retryCount = 0
            var finished = false
            while (!finished) {
                val block = fileChunkSource.readBlock(offset)
                val totalSize = fileChunkSource.fileSize
                val headers = HashMap<String, String>()
                // Example: offset 0, a 1048576-byte block and a total of 3000000 give " bytes
                // 0-1048575/3000000".
                headers["Content-Range"] = " bytes " + offset + "-" + (block.size + offset - 1L) + "/" + totalSize
                val body = block.toRequestBody("application/octet-stream".toMediaType())
                val progressBody = UploadRequestBase.ProgressRequestBody(body, cancelCheck, progressCallback)
                val builder = Request.Builder()
                builder.url(uploadUrl)
                builder.method("PUT", progressBody)
                if (headers.size > 0) {
                    for ((key, value) in headers) {
                        builder.header(key, value)
                    }
                }
                val requestTag = UploadRequestBase.RequestTag()
                // The tag is read back after the call; a non-empty address is appended to
                // cdnAddressList.
                builder.tag(Any::class.java, requestTag)
                val request = builder.build()
                // Exceptions become an "upload" PuffError response, and a mapped code of 1 is
                // reported as -1, so the loop ends on the status checks below.
                val blockResponse = try {
                    UploadRequestBase.parse(client.newCall(request).execute())
                } catch (e: Exception) {
                    PuffLogger.warnFormat("Client error: %s", e)
                    var errorCode = PuffErrors.statusCodeOf(e)
                    if (errorCode == 1) {
                        errorCode = -1
                    }
                    PuffResponse(Puff.PuffError("upload", e.toString(), errorCode))
                }
                response = blockResponse
                val blockStatusCode = blockResponse.statusCode
                if (!TextUtils.isEmpty(requestTag.address) && blockStatistics != null) {
                    blockStatistics.cdnAddressList.add(requestTag.address)
                }
                PuffLogger.debug("UploadBlock[" + blockIndex + " ], size = " + block.size + ", result = [" + blockStatusCode + "]")
                // A 200 or 201 means the last block completed the upload; uploadedBase moves
                // forward so later progress counts the bytes already sent.
                if (blockStatusCode == 200 || blockStatusCode == 201) {
                    offset += block.size.toLong()
                    progressCallback.uploadedBase = offset
                    finished = true
                } else if (blockStatusCode == 308) {
                    // Block accepted, more blocks expected
                    offset += block.size.toLong()
                    progressCallback.uploadedBase = offset
                    blockIndex++
                } else if (blockStatusCode != 500 && blockStatusCode != 503) {
                    finished = true
                } else {
                    // Server errors are retried up to three times with exponential backoff and jitter
                    val delayMillis = if (retryCount >= 3) {
                        -1L
                    } else {
                        val backoff = Math.pow(2.0, retryCount.toDouble()) * 1000.0
                        Math.min(Math.random() * 1000.0 + backoff, 50000.0).toLong()
                    }
                    // A cancelled task skips the wait and ends the loop. An interrupted sleep is
                    // only logged, and the retry still happens.
                    if (delayMillis > 0L && !cancelCheck.isCancelled()) {
                        try {
                            Thread.sleep(delayMillis)
                        } catch (e: InterruptedException) {
                            PuffLogger.error(e)
                        }
                    } else {
                        finished = true
                    }
                    retryCount++
                }
            }
            if (statistics != null) {
                statistics.addStepTime(DeviceIdInfo("GoogleUploader.parallelUpload() :【 " + (System.currentTimeMillis() - startUploadTimemillis) + " ,statusCode:" + (response?.statusCode ?: "null") + " 】"))
            }
            // Closed once the loop ends, after the final response is known.
            fileChunkSource.close()
        } else {
            // A single PUT: URI content is read fully into memory, while a file path is sent as a
            // streamed File body.
            val buffer: ByteArray?
            val file: File?
            if (bean.uri != null) {
                buffer = PuffFileUtils.readUriBytes(bean)
                file = null
            } else {
                file = File(bean.filePath)
                buffer = null
            }
            val request = UploadRequestBase.UploadSource(file, buffer)
            request.contentType = "application/octet-stream"
            request.statistics = task.statistics
            val cancelCheck = CancelCheck(task)
            val progressCallback = UploadProgressCallback(task)
            val requestFile = request.file
            val requestBody: RequestBody = if (requestFile != null) {
                requestFile.asRequestBody(request.contentType.toMediaType())
            } else {
                // When no file is set, the bytes come from readUriBytes above.
                request.bytes!!.toRequestBody(request.contentType.toMediaType())
            }
            val progressBody = UploadRequestBase.ProgressRequestBody(requestBody, cancelCheck, progressCallback)
            val builder = Request.Builder()
            builder.url(uploadUrl)
            builder.method("PUT", progressBody)
            val serialResponse = uploader.execute(builder, request, false)
            response = serialResponse
            if (statistics != null) {
                statistics.addStepTime(DeviceIdInfo("GoogleUploader.serialUpload() :【 " + (System.currentTimeMillis() - startUploadTimemillis) + " ,statusCode:" + serialResponse.statusCode + " 】"))
            }
        }
        if (response == null) {
            return null
        }
        val statusCode1 = response.statusCode
        // A failure here is tagged "u", separating it from a session-fetch failure.
        if (statusCode1 != 200 && statusCode1 != 201) {
            val uploadError = response.error
            if (uploadError != null) {
                uploadError.subStep = "u"
            }
        } else {
            // The success body is replaced, so callers see the domain, access URL and key rather
            // than the server's reply.
            val responseBody = JSONObject()
            responseBody.put("data", domain)
            responseBody.put("accessUrl", server.accessUrl)
            responseBody.put("key", server.key)
            response.body = responseBody

            val callback = task.callback
            if (callback != null) {
                PuffLogger.warnFormat("%s", "progress === > 100")
                // Sends 100 explicitly, because UploadProgressCallback never reports more than 99.
                callback.onProgress(server.key, bean.fileSize, 100.0)
            }
        }
        if (statistics != null) {
            statistics.addStepTime(DeviceIdInfo("GoogleUploader.upload() :【 " + (System.currentTimeMillis() - startUploadTimemillis) + " ,isSuccess:" + response.isSuccess() + " 】"))
        }
        return response
    }

    /**
     * Only builds the uploader from the server and the read timeout. task and callback are unused,
     * and nothing is uploaded here.
     */
    override fun execute(
        task: PuffUploadTask,
        server: Puff.Server,
        config: PuffConfig,
        callback: UploadEngine.UploadCallback
    ) {
        uploader = UploadRequestBase(server, false, config.readTimeoutMillis)
    }

    /**
     * Turns byte counts from a request body into percent progress for the task callback;
     * uploadedBase holds the bytes of blocks already accepted.
     */
    internal class UploadProgressCallback(private val uploadRequest: PuffUploadTask) : UploadRequestBase.UploadProgressListener {
        var uploadedBase = 0L

        private var lastProgress = 0.0
        override fun onWrite(bytesWritten: Long) {
            var fileSize = uploadRequest.bean.fileSize
            var progress: Double
            // Example: fileSize 1000, uploadedBase 600 and bytesWritten 200 give 0.8, reported as
            // 80.0; a zero fileSize reports 0.
            progress = if (fileSize == 0L) {
                0.0
            } else {
                Math.min((uploadedBase + bytesWritten).toDouble() / fileSize, 1.0)
            }
            // The size passed to the callback becomes bytesWritten of the current body whenever it
            // is below the file size or the file size is not positive.
            if (fileSize <= 0 || bytesWritten < fileSize) {
                fileSize = bytesWritten
            }
            // Held just under complete, so only upload() reports 100 after the server accepts the
            // file.
            if (progress >= 0.99f) {
                progress = 0.99f.toDouble()
            }
            // Progress never moves backward, even when a retried block restarts bytesWritten at
            // zero.
            lastProgress = Math.max(progress, lastProgress)
            // Statistics must be non-null here; bytesWritten records the total sent, including
            // earlier blocks.
            val statistics = uploadRequest.statistics!!
            statistics.bytesWritten = uploadedBase + bytesWritten
            val server = uploadRequest.getCurrentServer()
            val callback = uploadRequest.callback
            if (callback != null && server != null) {
                callback.onProgress(server.key, fileSize, 100.0 * lastProgress)
                PuffLogger.debug("GoogleProgressCallback.onWrite() call --> bytesWritten = " + bytesWritten + ", uploadedSize = " + fileSize + ", statics.uploadedSize = " + statistics.uploadedSize + ", fileSize = " + statistics.fileSize + ", progress = " + progress)
            }
        }

    }

    /**
     * Reads the task's cancelled flag on each call, so a cancellation made after creation is still
     * seen.
     */
    class CancelCheck internal constructor(private val uploadRequest: PuffUploadTask) : UploadRequestBase.CancelSignal {
        override fun isCancelled(): Boolean {
            return uploadRequest.cancelled
        }
    }
}
