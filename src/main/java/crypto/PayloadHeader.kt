package crypto

import android.os.Build
import app.apm.upload.UploadContext
import org.json.JSONObject

/**
 * The plain header of an APM payload: what was uploaded, from which app, device and user.
 */
object PayloadHeader {
    @JvmStatic
    fun build(context: UploadContext, uploadKey: String): String {
        val header = JSONObject()
        header.put("type", uploadKey)
        header.put("app", context.application.packageName)
        header.put("app_name", context.appName)
        header.put("channel", context.deviceId)
        header.put("gid", context.gid)
        header.put("uid", context.uuid)
        header.put("os", "android")
        header.put("os_version", Build.VERSION.RELEASE)
        header.put("model", Build.MODEL)
        context.extraData?.let { header.put("extra", it) }
        return header.toString()
    }
}
