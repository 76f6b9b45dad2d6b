package crypto

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Seals an APM payload: the header, data and file results are encrypted with a fresh AES key,
 * which is itself encrypted with the app's RSA public key. Without that key nothing is sealed.
 */
class PayloadEncoder(
    private val appKey: String?,
    private val rsaKey: String?,
    private val password: String?,
    private val version: Short
) {
    fun encode(time: Long, header: ByteArray, data: ByteArray, files: ByteArray?): ByteArray {
        require(!appKey.isNullOrEmpty() && !rsaKey.isNullOrEmpty() && !password.isNullOrEmpty()) { "APM keys are not set" }
        val publicKey = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(rsaKey, Base64.DEFAULT)))
        val aesKey = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, publicKey) }
        val aes = Cipher.getInstance("AES/CBC/PKCS5Padding")
            .apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(aesKey, "AES"), IvParameterSpec(iv)) }
        val out = ByteArrayOutputStream()
        DataOutputStream(out).use { stream ->
            stream.writeShort(version.toInt())
            stream.writeLong(time)
            stream.writeUTF(appKey)
            rsa.doFinal(aesKey).let { stream.writeShort(it.size); stream.write(it) }
            stream.write(iv)
            for (part in listOf(header, data, files ?: ByteArray(0))) {
                aes.doFinal(part).let { stream.writeInt(it.size); stream.write(it) }
            }
        }
        return out.toByteArray()
    }
}
