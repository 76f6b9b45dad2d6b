/*
 * Builds the encrypted POST request that asks the server for A/B test assignments, checks first
 * whether such a request may be sent, and wraps the raw reply for the callback. buildRequest
 * gathers device identifiers and shared parameters into JSON, encrypts it with AES under
 * encryptKey and a fresh IV, and frames it in a binary packet. The IV and the gid flag live in
 * instance fields, so parseResponse reports the values of the latest buildRequest call. Building a
 * second request on the same instance before parsing the first would pair a reply with the wrong
 * IV.
 */
package abtest

import android.text.TextUtils
import android.util.ArrayMap
import analytics.abtesting.ABTestingManager
import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.content.Constants
import com.renvozo.library.analytics.base.crypto.cipher.AesCipher
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.network.OkHttpNetworkClient
import com.renvozo.library.analytics.base.utils.AppUtil
import com.renvozo.library.analytics.base.utils.HexUtil
import com.renvozo.library.analytics.base.utils.OaIdManagerUtils
import com.renvozo.library.analytics.base.utils.RandomUtil
import com.renvozo.library.analytics.gid.GidServer
import org.json.JSONObject
import java.io.IOException
import java.nio.charset.Charset
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * ABT请求构建
 */
class AbRequestBuilder(val appKey: String, val encryptKey: String, val appKeyVersion: Byte) : AbTestApi {

    /**
     * A new IV is created for each request built here. parseResponse hands the IV of the latest
     * request back with each response.
     */
    var aesIv = HexUtil.parseHexString(RandomUtil.generateString(32))
    /**
     * Set true by buildRequest only when a non-empty gid went into the request, and passed on as
     * clearFlagged in AbResponse.
     */
    var gidFetched = false

    /**
     * Checks run in order and stop at the first failure: context present, appKey exactly 16
     * characters, encryptKey exactly 32 characters, appKeyVersion at least 1 (a signed byte, so 0
     * and negative values fail), refresh allowed by ABTestingManager, then A/B testing enabled for
     * the context.
     */
    override fun isConfigValid(teemoContext: BaseTConfig?): Boolean {
        if (teemoContext == null) {
            BaseLog.w("ABTestingRequest", "ABTesting config is invalid")
            return false
        }
        if (TextUtils.isEmpty(appKey) || appKey.length != 16) {
            BaseLog.w("ABTestingRequest", "ABTesting appKey is invalid")
            return false
        }
        if (TextUtils.isEmpty(encryptKey) || encryptKey.length != 32) {
            BaseLog.w("ABTestingRequest", "ABTesting encryptKey is invalid")
            return false
        }
        if (appKeyVersion < 1) {
            BaseLog.w("ABTestingRequest", "ABTesting appKeyVersion input error")
            return false
        }
        if (!ABTestingManager.isRefreshAllowed(teemoContext)) {
            return false
        }
        return AbTestStatus.isEnabled(teemoContext.context)
    }

    @Throws(IOException::class)
    override fun parseResponse(response: Response?): AbResultCallback.AbResponse {
        // A missing body gives an empty array. A null response gives code -1, an empty body and
        // IV, and clearFlagged false. Reading the body can throw IOException to the caller.
        return response?.let {
            AbResultCallback.AbResponse(it.code, it.body?.bytes() ?: ByteArray(0), aesIv, gidFetched)
        } ?: AbResultCallback.AbResponse(-1, ByteArray(0), ByteArray(0), false)
    }

    override fun buildRequest(teemoContext: BaseTConfig?, israbo: Boolean): Request? {
        if (teemoContext == null) {
            BaseLog.e("ABTestingRequest", "ABTesting request config=null")
            return null
        }
        val requestContent = try {
            val postParamMap = HashMap<String, String>()
            // Reset on every build so a gid from an earlier request does not carry over.
            gidFetched = false
            var g: String? = ""
            // Failures in the gid or advertising id lookup are swallowed and the request goes on
            // without them; gidFetched keeps whatever value it had when the failure happened.
            try {
                g = GidServer.getGid(teemoContext.context)
                if (g.isNullOrEmpty()) {
                    g = EventDeviceInfoHelper.getCacheGtagNotWait()
                }
                if (!g.isNullOrEmpty()) {
                    postParamMap["gid"] = g
                    gidFetched = true
                }
                val adid = OaIdManagerUtils.updateADID(teemoContext)
                if (!adid.isNullOrEmpty()) {
                    postParamMap["advertising_id"] = adid
                }
            } catch (ignore: Throwable) { }

            val uidAttr = EventDeviceInfoHelper.getUidAttr()
            if (!TextUtils.isEmpty(uidAttr)) {
                postParamMap["meitu_account"] = uidAttr
            }
            val imeiAndroid = EventDeviceInfoHelper.getProcessesAndroidId(teemoContext)
            // At least one identifier is required: either the list has two or more entries with a
            // non-empty first one, or a gid was found. Otherwise the thrown exception is caught
            // below and buildRequest returns null.
            if (imeiAndroid.size > 1 && !TextUtils.isEmpty(imeiAndroid[0])) {
                postParamMap["imei"] = imeiAndroid[0]
                postParamMap["android_id"] = imeiAndroid[0]
            } else if (!gidFetched) {
                throw NullPointerException("android id=$imeiAndroid or g=$g")
            }
            val firbaseId: String? = EventDeviceInfoHelper.getMemAttr("firbase_id")
            if (!firbaseId.isNullOrEmpty()) {
                postParamMap["firebase_id"] = firbaseId
            }
            val pType = globalParams["p_type"]
            if (pType != null) {
                postParamMap["p_type"] = pType
            } else {
                postParamMap["p_type"] = "0"
            }
            val version = AppUtil.getVersionName(teemoContext.context)
            postParamMap["app_version"] = version
            val extParams = JSONObject(extraParams as Map<*, *>).toString()
            postParamMap["ext"] = extParams
            val postParams: String = JSONObject(postParamMap as Map<*, *>).toString()
            BaseLog.d("ABTestingRequest", postParams)
            // The IV is regenerated just before encryption, so the stored aesIv matches the body
            // encrypted in this call.
            aesIv = HexUtil.parseHexString(RandomUtil.generateString(32))
            val keyArray = ByteCodec.toKeyBytes(encryptKey)
            val result = AesCipher.encryptVersionF(keyArray, postParams.toByteArray(Charset.forName("utf-8")), aesIv)
            if (result != null) {
                // The length field holds 30 plus the ciphertext size, written big-endian. For
                // example, a 274-byte ciphertext gives 304 = 0x130, stored as 00 00 01 30.
                val size = 30 + result.size
                val verPrefix = byteArrayOf(5)
                // packet length, big-endian
                val len = ByteArray(4)
                var i = 0
                while (i < 4) {
                    len[3 - i] = (size shr 8 * i and 0xFF).toByte()
                    ++i
                }
                val encryptKeyArray = ByteCodec.toKeyBytes(appKey)
                val appKeyVersion = byteArrayOf(appKeyVersion)
                // packet: type, length, app key, key version, IV, encrypted body
                val totalArray = arrayOf(verPrefix, len, encryptKeyArray, appKeyVersion, aesIv, result)
                var totalLen = 0
                // Null parts are skipped both when summing and when copying, so the packet is the
                // non-null parts joined in order.
                for (datum in totalArray) {
                    datum?.let { totalLen += it.size }
                }
                var index = 0
                val packet = ByteArray(totalLen)
                for (a in totalArray) {
                    a?.let {
                        System.arraycopy(it, 0, packet, index, it.size)
                        index += it.size
                    }
                }
                packet
            } else {
                null
            }
        } catch (throwable: Exception) {
            BaseLog.e("ABTestingRequest", throwable.toString())
            null
        }
        if (requestContent == null || requestContent.isEmpty()) {
            BaseLog.e("ABTestingRequest", "ABTesting requestContent=null")
            return null
        }
        // israbo chooses between the two allot URLs in Constants.uData, and the packet is sent as
        // an octet stream.
        val urlPath: String = if (israbo) Constants.uData.tAbAllotUrl else Constants.uData.abAllotUrl
        BaseLog.d("ABTestingRequest", "requestABTestingCode url=$urlPath")
        return Request.Builder().url(urlPath).method("POST", RequestBody.create(OkHttpNetworkClient.OCTET_STREAM, requestContent)).build()
    }

    /**
     * Shared by every instance and read on each build. ArrayMap is not synchronized, and nothing
     * here guards writes made while a build runs.
     */
    companion object {
        @JvmField
        val globalParams = ArrayMap<String, String>(2)
        @JvmField
        val extraParams = ArrayMap<String, Any>(8)
    }
}
