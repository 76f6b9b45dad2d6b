/*
 * Performs one encrypted cloud-control exchange and reports the outcome to an
 * ICloudControlCallback, which CloudControlUtil drives once per attempt. The request JSON is
 * AES-encrypted with a fresh random key and IV and signed by an MD5 over the timestamp plus
 * ciphertext. It is then framed behind a header that carries the RSA-encrypted AES key. The
 * reply's body signature is checked with the same RSA key, and the body is decrypted with the same
 * AES key and IV. A false return marks the attempt as retryable, and the synchronous loop in
 * CloudControlUtil stops on true.
 */
package agent

import com.renvozo.library.analytics.base.crypto.cipher.AesCipher
import com.renvozo.library.analytics.base.crypto.cipher.RsaCipher
import com.renvozo.library.analytics.base.network.NetworkFactory
import com.renvozo.library.analytics.base.permission.AndPermissionClient
import com.renvozo.library.analytics.base.utils.HexUtil
import com.renvozo.library.analytics.base.utils.Md5Util
import com.renvozo.library.analytics.base.utils.RandomUtil
import com.renvozo.library.datafinder.ICloudControlCallback
import com.renvozo.library.datafinder.log.DataFinderLog
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets

class CloudRequest(
    private val apiPath: String?,
    private val sdkType: String,
    private val extraParams: Map<String, String>?,
    private val query: String,
    private val testEnvironment: Boolean?,
    private val callback: ICloudControlCallback,
) {
    fun doRequest(hasMoreRetry: Boolean): Boolean {
        val context = CloudControlConfig

        // Not initialized, or network use not allowed, returns false without calling back, so the
        // caller may try again.
        if (context.isInitialized() &&
            AndPermissionClient.allowRequestWithNetwork(
                context,
                "DFCloudControl"
            )
        ) {
            val appKey = context.appKey
            // The config's rsaKey goes to generateHeader under the appPassword parameter and later
            // verifies the response signature.
            val appPassword = context.rsaKey
            // A new AES key and IV are made per attempt and must stay the same until the response
            // is decrypted.
            val rawEtPass =
                HexUtil.parseHexString(AesCipher.randomPassword())
            val iv = HexUtil.parseHexString(RandomUtil.generateString(32))
            val etVersion = context.encryptVersion
            //请求的json数据
            val reqJsonStr: String = try {
                // On the last attempt a build failure reports -11 to the callback, while earlier
                // attempts fail silently.
                CloudControlUtil.buildRequestJson(
                    sdkType,
                    context.appKey,
                    query,
                    extraParams
                )
            } catch (e: Throwable) {
                DataFinderLog.e("DFCloudControl", "dct req", e)
                if (!hasMoreRetry) {
                    callback.onCallback(
                        -11,
                        ByteArray(0),
                        -11,
                        -11,
                        false
                    )
                }
                return false
            }
            //使用线上环境或者测试环境
            val isReqInTestEnvironment: Boolean =
                testEnvironment ?: context.testMode
            DataFinderLog.d("DFCloudControl", "req:$reqJsonStr")
            //开始拼接请求数据 body
            val reqData: ByteArray = try {
                val reqJsonBytes = reqJsonStr.toByteArray(StandardCharsets.UTF_8)
                // A null from encryption, digest or header returns false straight away, with no
                // callback even on the last attempt.
                val encryptBodyBytes =
                    AesCipher.encryptVersionF(rawEtPass, reqJsonBytes, iv)
                        ?: return false
                val timestamp = System.currentTimeMillis()
                // The signed bytes are the 8-byte timestamp followed by the ciphertext, and the
                // same timestamp goes into the header.
                val sign = ByteBuffer.allocate(8 + encryptBodyBytes.size)
                sign.putLong(timestamp)
                sign.put(encryptBodyBytes)
                //md5
                val md5Bytes = Md5Util.generateMD5Bytes(sign.array()) ?: return false
                val headerBytes =
                    CloudControlUtil.generateHeader(
                        appKey,
                        appPassword,
                        rawEtPass,
                        etVersion,
                        iv,
                        timestamp,
                        md5Bytes
                    )
                        ?: return false
                // pLen counts the 7 pre-header bytes too: a 306-byte header and 100-byte body give
                // 413.
                val pLen = headerBytes.size.toShort() + 7 + encryptBodyBytes.size

                // 前置头：1 字节标记 + 4 字节总长度 + 2 字节头部长度
                val preHeaderBytes =
                    ByteBuffer.wrap(ByteArray(1 + 4 + 2))
                // The first byte is the fixed marker value 4.
                preHeaderBytes.put(4.toByte())
                preHeaderBytes.putInt(pLen)
                preHeaderBytes.putShort(headerBytes.size.toShort())

                val bodyBuffer = ByteBuffer.wrap(ByteArray(pLen))
                bodyBuffer.put(preHeaderBytes.array())
                bodyBuffer.put(headerBytes)
                bodyBuffer.put(encryptBodyBytes)
                bodyBuffer.array()
            } catch (e: Throwable) {
                DataFinderLog.e("DFCloudControl", "dct", e)
                if (!hasMoreRetry) {
                    callback.onCallback(
                        -11,
                        ByteArray(0),
                        -11,
                        -11,
                        false
                    )
                }
                return false
            }
            //请求的url
            val url: String = try {
                CloudControlUtil.buildUrl(apiPath, isReqInTestEnvironment)
            } catch (e: Throwable) {
                // A URL failure reports -10 on any attempt and returns true, so it is not retried.
                callback.onCallback(
                    -10,
                    ByteArray(0),
                    -10,
                    -10,
                    false
                )
                return true
            }
            //http请求结果
            val httpResponse = NetworkFactory.createClient(isReqInTestEnvironment).post(url, reqData)
                ?: return false
            DataFinderLog.d("DFCloudControl", "res:$httpResponse")
            if (!httpResponse.isConnected || httpResponse.errorCode != 0) {
                DataFinderLog.d(
                    "DFCloudControl",
                    "http error: " + httpResponse.httpCode
                )
                // Only the last attempt reports -12 with the transport codes; both branches return
                // false.
                return if (!hasMoreRetry) {
                    //http请求结果异常，最终重试失败回调
                    callback.onCallback(
                        -12,
                        ByteArray(0),
                        httpResponse.httpCode,
                        httpResponse.errorCode,
                        httpResponse.isConnected
                    )
                    false
                } else {
                    false
                }
            }

            try {
                val resBuffer = ByteBuffer.wrap(httpResponse.body)
                // The reply reads as a 4-byte total length, a 2-byte header length that includes
                // the 2-byte status, the status, the header rest, then the body.
                val pl = resBuffer.getInt()
                val hl = resBuffer.getShort()
                val status = resBuffer.getShort() // 返回状态码
                DataFinderLog.d("DFCloudControl", "s=$status, pl=$pl, hl=$hl")
                // Status 1 or 2 means a signed, encrypted body follows; any other status goes to
                // the callback with an empty body and returns true.
                if (status.toInt() == 1 ||
                    status.toInt() == 2
                ) {
                    //请求成功
                    val headerBytes = ByteArray(hl - 2)
                    resBuffer.get(headerBytes)
                    // The body is pl minus the 6 bytes of the two length fields minus hl: with pl
                    // 300 and hl 130, the header rest is 128 bytes and the body 164.
                    val bodyBytes =
                        ByteArray(pl - hl - 6)
                    resBuffer.get(bodyBytes)

                    // 校验签名
                    val valid = RsaCipher.checkSign(bodyBytes, headerBytes, appPassword)
                    // A bad signature or a failed decrypt returns false with no callback, so the
                    // caller may retry.
                    if (!valid) {
                        DataFinderLog.e(
                            "DFCloudControl",
                            "ParseResponseData check body sign error."
                        )
                        return false
                    }

                    // 解密body
                    val decryptedBytes =
                        AesCipher.decryptVersionF(rawEtPass, bodyBytes, iv)

                    if (decryptedBytes == null) {
                        DataFinderLog.e(
                            "DFCloudControl",
                            "ParseResponseData decrypt body error."
                        )
                        return false
                    }
                    callback.onCallback(
                        status.toInt(),
                        decryptedBytes,
                        httpResponse.httpCode,
                        httpResponse.errorCode,
                        httpResponse.isConnected
                    )
                } else {
                    // 返回错误码
                    callback.onCallback(
                        status.toInt(),
                        ByteArray(0),
                        httpResponse.httpCode,
                        httpResponse.errorCode,
                        httpResponse.isConnected
                    )
                }
            } catch (e: Throwable) {
                // A parse error is logged only: no callback, and the method still returns true.
                DataFinderLog.e("DFCloudControl", "dct r-de", e)
            }
        } else {
            return false
        }
        return true
    }
}
