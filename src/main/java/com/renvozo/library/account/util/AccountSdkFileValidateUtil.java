/*
 * Checks a downloaded file against a signed MD5 carried in its download URL. The file overload of
 * validate hashes the file as lowercase hex and reads the URL's "md5" query parameter, then passes
 * both to the string overload. That overload Base64-decodes the parameter, decrypts it with an RSA
 * public key and compares the result with the computed hash. The cipher is built from a string
 * resource on first use and cached in a static field shared by all calls. A missing file, an
 * absent md5 parameter or a decryption failure yields false.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.library.account.R;
import com.renvozo.secret.MtSecret;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 文件 MD5 校验工具类
 *
 */
public class AccountSdkFileValidateUtil {


    /**
     * Maps each nibble value 0 to 15 to its lowercase hex character.
     */
    private static char hexDigits[] = {
            '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'
    };

    /**
     * Stays null if building the cipher failed, and the null check in validate then retries the
     * build on the next call.
     */
    private static Cipher mDecryptedCipher;

    private static Cipher getDecryptedCipher(Context ctx) {
        try {
            String s = ctx.getString(R.string.account_rsa_public_key);

            s = MtSecret.ToolMtEncode(s, false);        // 经 MtSecret 处理得到实际公钥

            // The key string is expected to be Base64 of an X.509-encoded RSA public key; any
            // parse failure returns null.
            byte[] keyBytes = Base64.decode(s, Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(keySpec);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // Decrypting with the public key recovers a value that was encrypted with the matching
            // private key, so only values produced by that key holder decrypt to a hash.
            cipher.init(Cipher.DECRYPT_MODE, publicKey);

            return cipher;
        } catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
            return null;
        }
    }


    /**
     * 根据文件获取 MD5
     *
     * @param file 下载文件
     * @return MD5 字符串
     */
    private static String getFileMD5String(File file) {
        if (!file.isFile()) {
            return null;
        }

        MessageDigest digest;
        FileInputStream fis = null;

        try {
            digest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            // The whole file is memory-mapped read-only with its current length; a zero-length
            // file gives the MD5 of empty input.
            MappedByteBuffer byteBuffer = fis.getChannel().map(FileChannel.MapMode.READ_ONLY, (long) 0, file.length());
            digest.update(byteBuffer);
            byte[] md = digest.digest();

            int j = md.length;

            StringBuffer buf = new StringBuffer(j * 2);

            for (int i = 0; i < j; i++) {
                byte b = md[i];
                // Masking undoes sign extension. Byte 0xA7 (-89) gives (b >> 4) & 0x0f = 10 -> 'a'
                // and b & 0x0f = 7 -> '7', so it is written as "a7". A 16-byte digest becomes 32
                // characters.
                buf.append(hexDigits[(b >> 4) & 0x0f]);
                buf.append(hexDigits[b & 0x0f]);
            }

            return buf.toString();

        } catch (Exception e) {
            // Any I/O or digest failure returns null, which validate treats as a mismatch.
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                    AccountSdkLog.e(ex.toString(), ex);
                }
            }
        }
    }


    private static String getMD5Url(String url) {
        Uri uri = Uri.parse(url);
        // Returns null when the URL has no md5 parameter.
        return uri.getQueryParameter("md5");
    }


    public static boolean validate(Context ctx, File file, String url) {
        if (!file.exists()) {
            return false;
        }

        String md5 = getFileMD5String(file);
        if (TextUtils.isEmpty(md5)) {
            return false;
        }

        String md5Url = getMD5Url(url);
        if (TextUtils.isEmpty(md5Url)) {
            return false;
        }

        return validate(ctx, md5, md5Url);
    }


    public static boolean validate(Context ctx, String md5, String encryptMD5) {
        try {
            if (mDecryptedCipher == null) {
                mDecryptedCipher = getDecryptedCipher(ctx);
            }

            byte[] encryptBytes = Base64.decode(encryptMD5, Base64.DEFAULT);
            // PKCS#1 padding is stripped during decryption, leaving only the signed payload.
            byte[] decryptBytes = mDecryptedCipher.doFinal(encryptBytes);

            String s = new String(decryptBytes);
            // The decrypted bytes become a String in the platform default charset and must equal
            // the hash exactly, so the signed value has to be the same lowercase 32-character hex.
            return TextUtils.equals(md5, s);
        } catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
            return false;
        }
    }

}
