/*
 * Uploads one task's file to a blob URL with HTTP PUT. Call execute first to build the request
 * client, then upload. If the file is larger than the server's chunk size, the data goes as
 * numbered blocks, each PUT with comp=block, then a comp=blocklist PUT lists every block id in
 * upload order. Otherwise one PUT sends the whole file. A 200 or 201 result gets its body replaced
 * with JSON describing the stored object. One CancelChecker and one ProgressTracker per request
 * path feed cancellation and progress into every request body.
 */
package upload

import app.log2.PuffLogger
import app.upload2.UploadEngine
import app.upload2.UploadEngine.UploadCallback
import com.renvozo.puff.Puff.PuffResponse
import com.renvozo.puff.Puff.Server
import com.renvozo.puff.PuffConfig
import com.renvozo.puff.PuffUploadTask
import error.DeviceIdInfo
import upload.client.UploadRequestBase
import upload.client.UploadRequestBase.CancelSignal
import upload.client.UploadRequestBase.ProgressRequestBody
import upload.client.UploadRequestBase.UploadProgressListener
import upload.client.UploadRequestBase.UploadSource
import java.io.File
import java.nio.charset.Charset
import kotlin.math.max
import kotlin.math.min
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import android.util.Base64
import upload2.PuffFileUtils

class AzureUploader : UploadEngine {
    /**
     * Set only by execute; calling upload before execute throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var client: UploadRequestBase

    override fun execute(task: PuffUploadTask, server: Server, config: PuffConfig, callback: UploadCallback) {
        // Each call builds a fresh client for the given server and read timeout, replacing any
        // earlier one.
        this.client = UploadRequestBase(server, false, config.readTimeoutMillis)
    }

    override fun upload(task: PuffUploadTask): PuffResponse? {
        // Start time for the elapsed-time steps added to the statistics.
        val startTimestamp = System.currentTimeMillis()

        task.statistics?.addStep(DeviceIdInfo("AzureUploader.startUpload()"))

        val syncUploadBean = task.bean
        // The task must already have a current server with a non-null server entry, or the !!
        // operators throw.
        val currentServer = task.currentServer!!
        val server = currentServer.server
        task.statistics?.tokenExpireTimemillis = currentServer.expireTimeMillis
        val uploadUrl = server!!.url

        task.statistics.domainList.add(uploadUrl)

        val syncBlockUpload:SyncBlockUpload
        val uri = syncUploadBean.uri
        // A uri takes precedence over filePath. Both branches give the reader the server's chunk
        // size and the bean's file size.
        if (uri != null) {
            syncBlockUpload = SyncBlockUpload(server.chunkSize, syncUploadBean.fileSize)
            syncBlockUpload.uri = uri
        } else {
            val filePath = syncUploadBean.filePath
            syncBlockUpload = SyncBlockUpload(server.chunkSize, syncUploadBean.fileSize)
            syncBlockUpload.filePath = filePath
        }

        // Strictly less: a file exactly one chunk long uses the single-request path. Example: a 4
        // MB chunk with a 10 MB file uses blocks, while a 4 MB file does not.
        val uploadResponse = if (syncBlockUpload.chunkSize < syncBlockUpload.fileSize) {
                PuffLogger.debugFormat("%s", "AzureUploader startUpload 多数据块上传")
                val uploader = client

                val statistics = task.statistics
                // Shared by all block requests, so progress accumulates across blocks through the
                // tracker's bytesWritten.
                val cancelSignal = CancelChecker(task)
                val progressCallback = ProgressTracker(task)

                var extras: MutableMap<String, String>?
                var part: UploadSource
                var body: ProgressRequestBody
                var uploadResponse: PuffResponse? = null
                // Order here becomes the commit order in the block list.
                val blockIdList = ArrayList<String?>()
                var uploadedDataSize:Long = 0
                var blockIdNumber = 0

                while (true) {

                    // Reads the chunk that starts at the current byte offset.
                    val uploadFileBytes = syncBlockUpload.readChunk(uploadedDataSize)
                    // an empty chunk clears the response and ends the block loop
                    if (uploadFileBytes.size <= 0) {
                        uploadResponse = null
                        break
                    }

                    // Block 3 becomes "b:00003". The five-digit padding keeps ids the same length
                    // for up to 99999 blocks.
                    val blockId = String.format("b:%05d", blockIdNumber)
                    var base64BlockId: String? = null
                    try {
                        // If encoding throws, the id stays null but is still sent and listed.
                        base64BlockId = Base64.encodeToString(blockId.toByteArray(Charset.defaultCharset()), 10)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    val requestHeaders:MutableMap<String, String> = HashMap()
                    // Uses the server's headers when present, otherwise an empty map.
                    extras = server.headers
                    if (extras == null) {
                        extras = requestHeaders
                    }

                    part = UploadSource(null, uploadFileBytes)
                    part.contentType = "application/octet-stream"
                    part.headers = extras
                    part.statistics = statistics

                    // Wraps the chunk so each write reports to the shared tracker and can check
                    // the task's cancel flag.
                    body = ProgressRequestBody(RequestBody.create("application/octet-stream".toMediaTypeOrNull(), part.bytes), cancelSignal, progressCallback)

                    var urlObj: HttpUrl? = null
                    try {
                        // An invalid URL propagates out of upload as IllegalArgumentException.
                        urlObj = uploadUrl.toHttpUrl()
                    } catch (e: IllegalArgumentException) {
                        throw e
                    }

                    val uploadBlockUrl = urlObj!!.newBuilder()
                        .addQueryParameter("comp", "block")
                        .addQueryParameter("blockid", base64BlockId)
                        .build()

                    val urlRequest = Request.Builder()
                        .url(uploadBlockUrl)
                        .method("PUT", body)
                    // The block's response replaces the previous one. Whatever response is current
                    // when the loop ends is what the method later returns or commits over.
                    uploadResponse = uploader.execute(urlRequest, part, false)

                    val errorCode = uploadResponse.statusCode
                    PuffLogger.debug(
                            "AzureParallelUploader UploadBlock[ $blockIdNumber ], size = " + uploadFileBytes.size + ", uploadedDataSize = [" + uploadedDataSize + "], result = [" + errorCode + "]")

                    PuffLogger.debug("AzureParallelUploader statusCode = $errorCode 当前 uploadedDataSize = $uploadedDataSize , getFileSize = ${syncBlockUpload.fileSize}")

                    // The id is listed before the status check, so a failed block's id is also
                    // kept.
                    blockIdList.add(base64BlockId)

                    // 异常就终止上传
                    if (errorCode != 200 && errorCode != 201) {
                        PuffLogger.debug("AzureParallelUploader, 发生错误，上传失败")
                        break
                    }

                    // 判断是否完成，如果已完成就下一条指令，即提交多数据块请求
                    if (uploadedDataSize >= syncBlockUpload.fileSize) {
                        progressCallback.bytesWritten = uploadedDataSize
                        break
                    }

                    // Example: file 10, chunk 4. Reads at 0, 4 and 8 return 4, 4 and 2 bytes, and
                    // the offset grows to 4, 8 and then 10. At 10 the check below is false and the
                    // loop ends.
                    uploadedDataSize += uploadFileBytes.size.toLong()
                    progressCallback.bytesWritten = uploadedDataSize

                    blockIdNumber++

                    if (uploadedDataSize < syncBlockUpload.fileSize) {
                        PuffLogger.debug("AzureParallelUploader -> 继续上传")
                        continue
                    }
                    progressCallback.bytesWritten = uploadedDataSize
                    break
                }



                // Commits only once every byte is counted. A failed block leaves the offset below
                // the file size, so its error response is returned without a commit.
                if (uploadedDataSize >= syncBlockUpload.fileSize) {
                    var blockListUrlObj: HttpUrl? = null
                    try {
                        blockListUrlObj = uploadUrl.toHttpUrl()
                    } catch (e: IllegalArgumentException) {
                    }

                    val uploadBlockUrl = blockListUrlObj!!.newBuilder()
                        .addQueryParameter("comp", "blocklist")
                        .build()

                    val mediaType = "application/xml".toMediaTypeOrNull()

                    // Two blocks give
                    // <BlockList><Latest>id0</Latest><Latest>id1</Latest></BlockList>.
                    val builder = StringBuilder("<BlockList>")
                    for (blockIdString in blockIdList) {
                        builder.append("<Latest>")
                        builder.append(blockIdString)
                        builder.append("</Latest>")
                    }
                    builder.append("</BlockList>")
                    val blockList = builder.toString()
                    val blockListBody = blockList.toRequestBody(mediaType)

                    val urlRequest = Request.Builder()
                        .url(uploadBlockUrl)
                        .method("PUT", blockListBody)
                    // The commit carries no file or bytes; its body is the XML list.
                    part = UploadSource(null, null)
                    part.contentType = "application/xml"
                    part.statistics = statistics

                    uploadResponse = uploader.execute(urlRequest, part, false)
                    // A failed commit is only logged here; its response is still returned and
                    // marked as failed below.
                    if (!uploadResponse.isSuccess) {
                        PuffLogger.debug("AzureParallelUploaderputBlockList failed " + uploadResponse.error)
                    }
                }

                if (task.statistics != null) {
                    // Reports the text "null" when an empty chunk ended the loop with no response.
                    val result = uploadResponse?.statusCode ?: "null"
                    val wasteTime = System.currentTimeMillis() - startTimestamp
                    task.statistics.addStepTime(
                        DeviceIdInfo(
                            "AzureUploader.parallelUpload() :【 " + wasteTime + " ,statusCode:" + result + " 】"
                        )
                    );
                }

                // Releases the reader after the blocks and any commit are done.
                syncBlockUpload.close()

                uploadResponse
            } else {
                PuffLogger.debugFormat("%s", "AzureUploader startUpload 单数据块上传")

                // Uri content is read fully into memory, while a file path is sent from the File
                // itself.
                val bytes:ByteArray?
                val uploadFile: File?
                if (syncUploadBean.uri != null) {
                    uploadFile = null
                    bytes = PuffFileUtils.readUriBytes(syncUploadBean)
                } else {
                    val filePath = syncUploadBean.filePath
                    bytes = null
                    uploadFile = File(filePath)
                }

                val part = UploadSource(uploadFile, bytes)
                part.contentType = "application/octet-stream"
                part.statistics = task.statistics
                part.headers = server.headers

                val client = client
                val cancelSignal = CancelChecker(task)
                val progressCallback = ProgressTracker(task)

                // The file is used when present, otherwise the bytes.
                val responseBody = if (part.file != null) {
                    val mediaType = part.contentType.toMediaTypeOrNull()
                    RequestBody.create(mediaType, part.file)
                } else {
                    val mediaType = part.contentType.toMediaTypeOrNull()
                    RequestBody.create(mediaType, part.bytes)
                }
                val body = ProgressRequestBody(responseBody, cancelSignal, progressCallback)

                val builder = Request.Builder()
                builder.url(uploadUrl)
                builder.method("PUT", body)

                // A single PUT to the upload URL itself, with no comp or blockid parameters.
                val responseResult = client.execute(builder, part, false)

                if (task.statistics != null) {
                    val result = responseResult.statusCode
                    task.statistics.addStepTime(
                        DeviceIdInfo(
                            "AzureUploader.serialUpload() :【 " + (System.currentTimeMillis() - startTimestamp) + " ,statusCode:" + result + " 】"
                        )
                    );
                }

                responseResult
            }

        // A null response, such as an empty chunk ending the block loop, makes upload return null
        // with no final statistics step.
        uploadResponse?:return null

        val errorCode = uploadResponse.statusCode
        // Only 200 and 201 count as success. The server body is replaced by JSON holding the
        // upload URL, the virtual host, the access URL and the key.
        if ((errorCode == 200 || errorCode == 201)) {
            val resultJsonObj = JSONObject()
            resultJsonObj.put("signedUrl", uploadUrl)
            resultJsonObj.put("data", server.virtualHost)
            resultJsonObj.put("accessUrl", currentServer.accessUrl)
            resultJsonObj.put("key", currentServer.key)

            uploadResponse.body = resultJsonObj

            if (task.callback != null) {
                // Reports 100 here, because ProgressTracker caps its own reports at 99.
                task.callback.apply { PuffLogger.warnFormat("%s", "progress === > 100"); onProgress(currentServer.key, syncUploadBean.fileSize, 100.0) }
            }
        }else{
            // On failure, marks the error's subStep as "u" if an error object exists.
            uploadResponse.error?.apply { subStep = "u" }
        }


        if (task.statistics != null) {
            val result = uploadResponse.isSuccess
            task.statistics.addStepTime(
                DeviceIdInfo(
                    "AzureUploader.upload() :【 " + (System.currentTimeMillis() - startTimestamp) + " ,isSuccess:" + result + " 】"
                )
            );
        }

        return uploadResponse
    }

    /**
     * Reads the task's cancelled flag fresh on every call.
     */
    class CancelChecker(val task: PuffUploadTask) : CancelSignal {
        override fun isCancelled(): Boolean = this.task.cancelled
    }

    class ProgressTracker(val task: PuffUploadTask) : UploadProgressListener {
        /**
         * Byte offset of the current block, set by the block loop; each onWrite value is added to
         * it. progress holds the highest fraction reported so far.
         */
        var bytesWritten: Long = 0
        var progress = 0.0

        override fun onWrite(bytesWritten: Long) {
            var fileSize = task.bean.fileSize
            // Example: file 10, offset 4 and onWrite(3) give 0.7. A zero file size gives 0, and
            // the result never exceeds 1.
            var progress = if (fileSize == 0L) 0.0 else min((this.bytesWritten + bytesWritten).toDouble() / fileSize, 1.0)
            // The size passed to onProgress becomes the onWrite value whenever that value is below
            // the file size or the file size is not positive.
            if (fileSize <= 0 || bytesWritten < fileSize) {
                fileSize = bytesWritten
            }

            // 上传成功由服务器决定
            if (progress >= 0.99f) {
                // Capped at 0.99, so only the success path in upload reports 100.
                progress = 0.99.toFloat().toDouble()
            }

            // Taking the maximum keeps reported progress from moving backwards, for example when a
            // new block starts.
            val ps = max(progress, this.progress)
            this.progress = ps

            val statistics = task.statistics
            statistics.bytesWritten = this.bytesWritten + bytesWritten

            val currentServer = task.currentServer
            // Reports only when there is both a callback and a current server, as a percentage:
            // 0.7 becomes 70.
            if (task.callback != null && currentServer != null) {
                task.callback.onProgress(currentServer.key, fileSize, 100 * this.progress)
                PuffLogger.debug(
                    "AzureProgressCallback.onWrite() call --> " +
                            "bytesWritten = $bytesWritten" +
                            ", uploadedSize = $fileSize" +
                            ", statics.uploadedSize = ${statistics.uploadedSize}" +
                            ", fileSize = ${statistics.fileSize}" +
                            ", progress = $progress"
                )
            }
        }
    }
}
