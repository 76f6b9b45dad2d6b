/*
 * Lazily builds one ApmUploaderImpl from the app context on the first upload and sends each JSON
 * payload under the fixed name upload_file_sdk. The new uploader is also stored as
 * BaseApmUploader.legacyConfig. One shared instance comes from getInstance.
 */
package upload2

import android.app.Activity
import android.app.Application
import app.AppContextHolder
import app.apm.upload.BaseApmUploader
import app.apm.upload.ApmUploaderImpl
import org.json.JSONObject

/**
 * 文件上传管理器
 * 单例模式，用于管理文件上传操作
 */
class UploadManager {

    /**
     * This stays null until uploadFile finds a context that is an Application or an Activity.
     */
    var uploader: ApmUploaderImpl? = null

    /**
     * 上传文件
     *
     * @param jsonObject 要上传的JSON数据对象
     * @param forced 是否强制上传
     */
    fun uploadFile(jsonObject: JSONObject?, forced: Boolean) {
        // 初始化ApmUploaderImpl实例
        if (uploader == null) {
            // If the context is null, uploader stays null, the ?. calls below do nothing, and the
            // next call tries again.
            val context = AppContextHolder.context
            if (context != null) {
                // Any context other than an Application or an Activity skips the upload too.
                val application = when (context) {
                    is Application -> context
                    is Activity -> context.application
                    else -> null
                } ?: return
                val uploadSession = BaseApmUploader.UploadSession(application)
                uploader = ApmUploaderImpl(application, uploadSession)
                BaseApmUploader.legacyConfig = uploader
            }
        }

        // The flag is written onto the shared uploader before every upload, so it always holds the
        // latest caller's value.
        uploader?.uploadContext?.forced = forced
        // 上传文件
        uploader?.upload(
            "upload_file_sdk",
            jsonObject,
            null,
            null,
        )
    }

    companion object {
        @Volatile
        @JvmField
        var instance: UploadManager? = null

        @JvmStatic
        fun getInstance(): UploadManager {
            // The read outside the lock skips locking once the instance exists. The second check
            // inside the lock stops two threads from each creating one, and @Volatile makes the
            // write visible to them.
            if (instance == null) {
                synchronized(UploadManager::class) {
                    if (instance == null) {
                        instance = UploadManager()
                    }
                }
            }
            return instance!!
        }
    }
}
