package com.renvozo.library.analytics.base.crypto.cipher

import com.renvozo.library.analytics.base.utils.RandomUtil
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES for the analytics SDK: the "version F" form is CBC with the caller's IV; the plain form is
 * ECB. Keys are raw bytes, or a string whose UTF-8 bytes are the key.
 */
object AesCipher {
    /** A new random 128-bit key as 32 hex digits. */
    @JvmStatic
    fun randomPassword(): String = RandomUtil.generateString(32)

    @JvmStatic
    fun encryptVersionF(key: ByteArray, data: ByteArray, iv: ByteArray): ByteArray =
        cbc(Cipher.ENCRYPT_MODE, key, iv).doFinal(data)

    @JvmStatic
    fun decryptVersionF(key: ByteArray, data: ByteArray, iv: ByteArray): ByteArray =
        cbc(Cipher.DECRYPT_MODE, key, iv).doFinal(data)

    @JvmStatic
    fun encrypt(key: ByteArray, data: ByteArray): ByteArray = ecb(Cipher.ENCRYPT_MODE, key).doFinal(data)

    @JvmStatic
    fun encrypt(key: String, data: ByteArray): ByteArray = encrypt(key.toByteArray(Charsets.UTF_8), data)

    @JvmStatic
    fun decrypt(key: String, data: ByteArray): ByteArray? =
        ecb(Cipher.DECRYPT_MODE, key.toByteArray(Charsets.UTF_8)).doFinal(data)

    private fun cbc(mode: Int, key: ByteArray, iv: ByteArray): Cipher =
        Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(iv)) }

    private fun ecb(mode: Int, key: ByteArray): Cipher =
        Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(mode, SecretKeySpec(key, "AES")) }
}
