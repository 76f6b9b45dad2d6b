/*
 * Builds the A/B status request: a POST whose body is just the app key bytes, with no encryption.
 * It may be sent only when GDPR mode is off, the network switch is on and the key has 16
 * characters.
 */
package abtest

import android.text.TextUtils
import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.content.Constants
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.network.OkHttpNetworkClient
import java.io.IOException
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * ABT状态请求构建
 */
class AbStatusRequest(val appKey: String) : AbTestApi {

    @Suppress("LocalVariableName")
    override fun isConfigValid(teemoContext: BaseTConfig?): Boolean {
        // Shadows the companion TAG, which has the same value.
        val TAG = "i"
        if (teemoContext == null) {
            BaseLog.w(TAG, "ABTesting teemoContext=null")
            return false
        }
        // In GDPR mode the request is refused without logging.
        if (teemoContext.isInGDPR) {
            return false
        }
        if (!teemoContext.isSwitchOn(Switcher.NETWORK)) {
            BaseLog.w(TAG, "ABTesting cancelled refreshing since current NETWORK switcher is Off")
            return false
        }
        if (TextUtils.isEmpty(appKey) || appKey.length != 16) {
            BaseLog.w(TAG, "ABTesting appKey is invalid")
            return false
        }
        return true
    }

    @Throws(IOException::class)
    override fun parseResponse(response: Response?): AbResultCallback.AbResponse {
        // Status replies carry no IV, so the IV is always empty and clearFlagged is always false.
        // A null response gives code -1.
        return response?.let {
            AbResultCallback.AbResponse(it.code, it.body?.bytes() ?: ByteArray(0), ByteArray(0), false)
        } ?: AbResultCallback.AbResponse(-1, ByteArray(0), ByteArray(0), false)
    }

    override fun buildRequest(teemoContext: BaseTConfig?, israbo: Boolean): Request? {
        val end = ByteCodec.toKeyBytes(appKey)
        // A null or empty key encoding aborts with a null request. teemoContext is not used here,
        // so the configuration checks live only in isConfigValid.
        if (end == null || end.isEmpty()) {
            BaseLog.e(TAG, "ABT status requestContent=null")
            return null
        }
        val urlPath: String = if (israbo) Constants.uData.tAbStatusUrl else Constants.uData.abStatusUrl
        BaseLog.d(TAG, "ABT status url=$urlPath")
        return Request.Builder().url(urlPath).method("POST", RequestBody.create(OkHttpNetworkClient.OCTET_STREAM, end)).build()
    }

    companion object {
        private const val TAG = "i"
    }

}
