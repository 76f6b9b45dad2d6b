/*
 * Hashing and encryption helpers. getAes encrypts text with AES-CBC under a key derived with
 * SHA-256 and returns Base64 of the IV followed by the ciphertext. getMD5 and md5sum both return
 * lowercase hexadecimal MD5 digests built from the shared HEX_DIGITS table.
 */
package com.renvozo.library.account.sso;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AccountSdkSignatureUtil {
    public static String getAes(String clearData, String seedKey) {
        try {
            // The 32-byte SHA-256 digest of seedKey is used directly as an AES-256 key. A fresh
            // random 16-byte IV is drawn on every call, so equal inputs give different outputs.
            byte[] rawKey = MessageDigest.getInstance("SHA-256").digest(seedKey.getBytes());
            SecureRandom random = new SecureRandom();
            byte[] ivBytes = new byte[16];
            random.nextBytes(ivBytes);
            SecretKeySpec keySpec = new SecretKeySpec(rawKey, "AES");
            IvParameterSpec iv = new IvParameterSpec(ivBytes);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
            byte[] encryptedData = cipher.doFinal(clearData.getBytes());

            // 结果为 IV 后接密文
            byte[] result = new byte[encryptedData.length + 16];
            System.arraycopy(ivBytes, 0, result, 0, 16);
            System.arraycopy(encryptedData, 0, result, ivBytes.length, encryptedData.length);
            // Example: 5 bytes of text pad to one 16-byte block, which makes 32 bytes with the IV
            // and 44 Base64 characters. A decoder must split off the first 16 bytes as the IV.
            return Base64.encode(result);
        } catch (Exception e) {
            AccountSdkLog.d(e.toString());
        }
        return clearData;
    }

    public static final String CONST_SIGNATURE = "c6eb753d58c87a4aa3a8556cb18afd1f";

    /**
     * Hashes the string's default-charset bytes and returns an empty string if MD5 is unavailable.
     */
    public static String getMD5(String str) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] byteArray = str.getBytes();
            messageDigest.update(byteArray);
            byte[] md5Bytes = messageDigest.digest();
            return toHexString(md5Bytes).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            AccountSdkLog.e(e.toString(), e);
        }
        return "";
    }

    private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Uses the same hex encoding as getMD5 but takes raw bytes, and returns null instead of an
     * empty string when any exception occurs.
     */
    public static String md5sum(byte[] data) {
        String hash = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            byte[] bytes = md.digest();
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte aByte : bytes) {
                // Masking with 0xf0 and 0xf turns the signed byte into two indices from 0 to 15.
                // For example, byte 0xFF (-1) gives 15 and 15, i.e. "FF", which is lowercased to
                // "ff".
                sb.append(HEX_DIGITS[(aByte & 0xf0) >>> 4]);
                sb.append(HEX_DIGITS[aByte & 0xf]);
            }
            hash = sb.toString().toLowerCase();
        } catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
        }
        return hash;
    }

    /**
     * Produces upper-case digits; getMD5 lowercases them afterwards.
     */
    private static String toHexString(byte[] bytes) {
        StringBuilder hexString = new StringBuilder(bytes.length * 2);
        for (byte aByte : bytes) {
            hexString.append(HEX_DIGITS[(aByte & 0xf0) >>> 4]);
            hexString.append(HEX_DIGITS[aByte & 0xf]);
        }
        return hexString.toString();
    }
}
