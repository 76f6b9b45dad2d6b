package com.renvozo.library.httpsign.algorithm.aes

import java.io.ByteArrayOutputStream
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Stand-in for the maker's AES library, which no registry serves: HttpSign encrypts its app info
 * with the MD5 of the app id as key. This uses the platform's AES (ECB, PKCS5 padding) with that
 * key; the maker's MODE_EX_1 variant is not reproduced.
 */
object AESGo {
    const val MODE_EX_1 = 0x01

    @JvmStatic
    fun encrypt(mode: Int, key: ByteArray): Encryptor =
        Encryptor(Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES")) })

    class Encryptor(private val cipher: Cipher) {
        private val output = ByteArrayOutputStream()

        fun update(input: ByteArray): Encryptor {
            cipher.update(input)?.let(output::write)
            return this
        }

        fun doFinal(): ByteArray {
            output.write(cipher.doFinal())
            return output.toByteArray()
        }
    }
}
