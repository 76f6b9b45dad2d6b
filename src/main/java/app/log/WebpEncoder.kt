/*
 * Writes the raw bytes behind a Glide WebP drawable to a file as a source-strategy encoder, and
 * also holds unrelated static helpers: a Content-Length check, step alignment of an integer,
 * saving an encrypted token to preferences, and producing a device identifier. encode takes the
 * buffer from the drawable's frame decoder and hands it to ByteBufferWriter. The helpers share no
 * state with encode or with each other; saveUmidToken alone locks on the class object.
 * getCloudUuid tries system sources in a fixed order and falls back to random bytes.
 */
package app.log

import android.content.Context
import android.text.TextUtils
import android.util.Log
import buffer.ByteBufferWriter
import com.bumptech.glide.load.EncodeStrategy
import com.bumptech.glide.load.engine.Resource
import com.bradalin.event.TeemoUtils
import crypto.UmidCipher
import com.bumptech.glide.load.Options
import encoding.Encoder
import app.pay.net.RequestMethod
import java.io.File
import java.io.IOException
import java.util.HashMap
import java.util.Random
import text.HexEncoder
import text.StringUtils
import com.bumptech.glide.integration.webp.decoder.WebpDrawable

class WebpEncoder : Encoder {

    override fun encode(
        data: Any,
        file: File,
        options: Options
    ): Boolean {
        // The casts throw ClassCastException unless data is a Glide Resource holding a
        // WebpDrawable. Only IOException is turned into false below, so a cast failure reaches the
        // caller.
        val drawable = (data as Resource<*>).get() as WebpDrawable
        // asReadOnlyBuffer gives a view with its own position and limit, so writing it out neither
        // moves the decoder's buffer position nor can change its bytes.
        val source = drawable.state.frameLoader.decoder.buffer.asReadOnlyBuffer()

        return try {
            ByteBufferWriter.write(source,file)
            true
        } catch (e: IOException) {
            if (Log.isLoggable("WebpEncoder", Log.WARN)) {
                Log.w("WebpEncoder", "Failed to encode WebP drawable data", e)
            }
            false
        }
    }

    override fun getEncodeStrategy(options: Options): EncodeStrategy {
        // SOURCE tells Glide that this encoder stores the original encoded data, so the file holds
        // the WebP bytes rather than re-encoded frames.
        return EncodeStrategy.SOURCE
    }

    companion object {
        @JvmStatic
        fun verifyContentLength(
            contentLength: Long?,
            bytesRead: Long,
            requestMethod: RequestMethod
        ) {
            // HEAD 请求或响应无 Content-Length 时跳过校验
            if (contentLength == null || contentLength < 0) return
            if (requestMethod == RequestMethod.HEAD) return

            // On a mismatch, check throws IllegalStateException naming both counts, e.g.
            // contentLength 100 with bytesRead 90; equal counts return silently.
            check(bytesRead == contentLength) {
                "Content-Length mismatch: expected $contentLength bytes, but received $bytesRead bytes"
            }
        }

        /**
         * 按步长对齐：返回从 actualTimestamp 出发、不越过 originalTimestamp 的最后一个元素
         */
        @JvmStatic
        fun alignToStep(actualTimestamp: Int, originalTimestamp: Int, step: Int): Int {
            // Every remainder is forced into 0 to |step|-1, so negative inputs align the same way
            // as positive ones. deltaModPositive is how far originalTimestamp sits past the last
            // grid point. Example with step 5, actual 3 and original 14: the remainders are 4 and
            // 3, delta is 1, and the result is 13, the last of 3, 8, 13. When actual is not below
            // original, original comes back unchanged.
            if (step > 0) {
                if (actualTimestamp < originalTimestamp) {
                    val originalMod = originalTimestamp % step
                    val originalModPositive = if (originalMod < 0) originalMod + step else originalMod

                    val actualMod = actualTimestamp % step
                    val actualModPositive = if (actualMod < 0) actualMod + step else actualMod

                    val deltaMod = (originalModPositive - actualModPositive) % step
                    val deltaModPositive = if (deltaMod < 0) deltaMod + step else deltaMod

                    return originalTimestamp - deltaModPositive
                }
            } else if (step < 0) {
                // This is the mirror case for a descending grid. Example with step -5, actual 20
                // and original 7: the remainders are 0 and 2, and delta (0-2)%5 = -2 is raised to
                // 3, giving 10, the last of 20, 15, 10 that does not pass 7.
                if (actualTimestamp > originalTimestamp) {
                    val absStep = -step
                    val actualMod = actualTimestamp % absStep
                    val actualModPositive = if (actualMod < 0) actualMod + absStep else actualMod

                    val originalMod = originalTimestamp % absStep
                    val originalModPositive = if (originalMod < 0) originalMod + absStep else originalMod

                    val deltaMod = (actualModPositive - originalModPositive) % absStep
                    val deltaModPositive = if (deltaMod < 0) deltaMod + absStep else deltaMod

                    return originalTimestamp + deltaModPositive
                }
            } else {
                // A zero step has no grid, so it is rejected before the % operations, which would
                // throw ArithmeticException.
                throw IllegalArgumentException("Step is zero.")
            }
            return originalTimestamp
        }

        @JvmStatic
        fun saveUmidToken(context: Context?, texts: String?) {
            // Locking on the class object serialises saves from concurrent callers.
            synchronized(WebpEncoder::class.java) {
                // Does nothing unless context is non-null and both names pass the
                // TextUtils.isEmpty check.
                if (!TextUtils.isEmpty("xxxwww_v2") && !TextUtils.isEmpty("umidtk") && context != null) {
                    try {
                        // The encrypted text is stored under the single key umidtk in the
                        // xxxwww_v2 store. Any Throwable from encrypting or saving, Errors
                        // included, is swallowed, so callers get no signal of failure.
                        val eventMap = UmidCipher.encrypt(UmidCipher.key(), texts)
                        val hashMap = HashMap<String, String>()
                        hashMap["umidtk"] = eventMap
                        PreferenceStore.save(context, "xxxwww_v2", hashMap)
                    } catch (th: Throwable) {
                        // 忽略
                    }
                }
            }
        }

        @JvmStatic
        fun getCloudUuid(): String? {
            val version = StringUtils.version
            // Sources are tried in order, each only when the previous one gave an empty result:
            // two system properties, then a static getCloudUUID method found by reflection.
            var b: String? = TeemoUtils.getSystemProperty("ro.aliyun.clouduuid")
            if (TextUtils.isEmpty(b)) {
                b = TeemoUtils.getSystemProperty("ro.sys.aliyun.clouduuid")
            }
            if (TextUtils.isEmpty(b)) {
                try {
                    val forName = Class.forName("com.yunos.baseservice.clouduuid.CloudUUID")
                    b = forName.getMethod("getCloudUUID").invoke(null) as String?
                } catch (e: Exception) {
                    // Any reflection failure, such as the class being absent, becomes an empty
                    // string so that the random fallback below runs.
                    b = ""
                }
            }
            if (StringUtils.isBlank(b)) {
                // The fallback is built from 16 bytes: epoch seconds, the low 32 bits of
                // System.nanoTime and two random ints, each written big-endian, then hex-encoded.
                // Nothing is cached, so each call that reaches this branch returns a new value.
                val b2 = (System.currentTimeMillis() / 1000).toInt()
                val b3 = System.nanoTime().toInt()
                val b4 = Random().nextInt()
                val b5 = Random().nextInt()
                val hextobyte = intToBytes(b2)
                val secondData = intToBytes(b3)
                val minData = intToBytes(b4)
                val macData = intToBytes(b5)
                val bArr = ByteArray(16)
                // Four bytes are copied from each converted int into the 16-byte array.
                System.arraycopy(hextobyte, 0, bArr, 0, 4)
                System.arraycopy(secondData, 0, bArr, 4, 4)
                System.arraycopy(minData, 0, bArr, 8, 4)
                System.arraycopy(macData, 0, bArr, 12, 4)
                b = HexEncoder.toHex(bArr)
            }
            return b
        }

        // Big-endian: the lowest byte goes last.
        private fun intToBytes(value: Int): ByteArray {
            // Negative values also work. % 256 may give a negative remainder, but toByte keeps
            // only the low eight bits, and shr is arithmetic. Example: 0x01020304 gives bytes 1,
            // 2, 3, 4, and -1 gives four 0xFF bytes.
            var v = value
            val bytes = ByteArray(4)
            bytes[3] = (v % 256).toByte()
            v = v shr 8
            bytes[2] = (v % 256).toByte()
            v = v shr 8
            bytes[1] = (v % 256).toByte()
            v = v shr 8
            bytes[0] = (v % 256).toByte()
            return bytes
        }
    }
}
