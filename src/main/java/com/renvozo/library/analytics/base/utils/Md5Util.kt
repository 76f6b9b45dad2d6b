package com.renvozo.library.analytics.base.utils

import java.security.MessageDigest

/**
 * MD5 digests: as bytes, or as lower-case hex text.
 */
object Md5Util {
    @JvmStatic
    fun generateMD5Bytes(data: ByteArray?): ByteArray? =
        if (data == null) null else MessageDigest.getInstance("MD5").digest(data)

    @JvmStatic
    fun generateMD5(data: ByteArray?): String? =
        generateMD5Bytes(data)?.joinToString("") { "%02x".format(it) }

    @JvmStatic
    fun generateMD5(text: String?): String? = generateMD5(text?.toByteArray(Charsets.UTF_8))
}
