package com.renvozo.library.analytics.base.crypto.cipher

import android.util.Base64
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * RSA with a Base64 X.509 public key: encrypts the session keys the SDK sends and checks the
 * server's signatures. An absent or malformed key fails.
 */
object RsaCipher {
    @JvmStatic
    fun encryptByPublicKey(publicKey: String?, data: ByteArray): ByteArray =
        Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, key(publicKey)) }.doFinal(data)

    /** True when sign is the server's SHA256withRSA signature of data. */
    @JvmStatic
    fun checkSign(data: ByteArray, sign: ByteArray, publicKey: String?): Boolean = try {
        Signature.getInstance("SHA256withRSA").run {
            initVerify(key(publicKey))
            update(data)
            verify(sign)
        }
    } catch (e: Exception) {
        false
    }

    private fun key(publicKey: String?): PublicKey {
        require(!publicKey.isNullOrEmpty()) { "no RSA public key" }
        return KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)))
    }
}
