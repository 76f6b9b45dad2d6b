/*
 * Turns a request's JSON into the binary gid wire format and reads the signed, encrypted reply
 * back into a typed result. buildRequestData encrypts the JSON with an AES key and IV created for
 * each instance, and signs the ciphertext with an MD5 over the time and the body. It then prepends
 * a header carrying the AES key encrypted with the RSA public key. parseResponseData checks the
 * server signature with the same RSA key and decrypts with the same AES key and IV, so a reply
 * must be parsed by the same object that built its request. Subclasses provide buildRequestJson
 * and parseResult.
 */
package com.renvozo.library.analytics.gid.core;

import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.crypto.cipher.AesCipher;
import com.renvozo.library.analytics.base.crypto.cipher.RsaCipher;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.HexUtil;
import com.renvozo.library.analytics.base.utils.Md5Util;
import com.renvozo.library.analytics.base.utils.RandomUtil;
import com.renvozo.library.analytics.gid.GidServer;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Builds encrypted gid request data and parses the signed, encrypted responses.
 */
abstract class GidRequestCore<Response> {

    /**
     * Simple class name of the concrete request, used as the log tag.
     */
    protected final String tag;

    protected String rsaKey;
    // Messaging data aes key
    protected final byte[] aesKey;
    protected byte[] iv;

    protected final String appKey;
    protected final short encryptVersion;

    /**
     * Keys come from a TeemoConfig when one is given, and otherwise from GidServer.INSTANCE. The
     * AES key and IV are fresh random values for every request object.
     */
    public GidRequestCore(BaseTConfig ctx) {
        this.tag = getClass().getSimpleName();
        if (ctx instanceof TeemoConfig) {
            appKey = ((TeemoConfig) ctx).getAppKey();
            rsaKey = ((TeemoConfig) ctx).getRsaKey();
            encryptVersion = ((TeemoConfig) ctx).getEncryptVersion();
        } else {
            appKey = GidServer.INSTANCE.getAy();
            rsaKey = GidServer.INSTANCE.getRy();
            encryptVersion = GidServer.INSTANCE.getEV();
        }
        aesKey = HexUtil.parseHexString(AesCipher.randomPassword());
        // The IV bytes are parsed from a 32-character random string. buildHeader sends them
        // unencrypted so the receiver can decrypt the body.
        iv = HexUtil.parseHexString(RandomUtil.generateString(32));
    }

    public abstract String buildRequestJson();

    public abstract Response parseResult(String json, short httpCode);


    /**
     * Returns null if UTF-8 encoding is unavailable; otherwise it returns the AES result, which
     * buildRequestData also checks for null.
     */
    public byte[] encryptBody(String jsonData) {
        byte[] jsonBytes = null;
        try {
            jsonBytes = jsonData.getBytes("UTF-8");
        } catch (UnsupportedEncodingException exception) {
            BaseLog.e(tag, "Failed call encryptWithAes, UnsupportedEncodingException.");
            return null;
        }
        return AesCipher.encryptVersionF(aesKey, jsonBytes, iv);
    }


    /**
     * MD5 over the 8-byte big-endian time followed by the encrypted body. The same time goes into
     * the header, so the receiver can recompute the digest. The result is 16 bytes, which fills
     * the sign slot in the header.
     */
    public byte[] signBody(byte[] body, long time) {
        ByteBuffer md5Date = ByteBuffer.allocate(8 + body.length);
        md5Date.putLong(time);
        md5Date.put(body);

        byte[] md5 = Md5Util.generateMD5Bytes(md5Date.array());
        return md5;
    }


    /**
     * Returns null if RSA encryption of the AES key fails, or if the app key does not decode to
     * exactly 8 bytes (a 16-character hex key does).
     */
    public byte[] buildHeader(long time, byte[] sign) {
        byte[] encryptedKeyByRsa = null;
        try {
            encryptedKeyByRsa = RsaCipher.encryptByPublicKey(rsaKey, aesKey);
        } catch (Exception exception) {
            BaseLog.e(tag, "Failed call generateHeader, RsaCipher.encryptByPublicKey:" + exception.getMessage());
            return null;
        }
        // 2 + 8 + 8 bytes, then 16 sign bytes and 16 iv bytes, then the encrypted key
        byte[] headData = new byte[encryptedKeyByRsa.length + 50];
        ByteBuffer headBuff = ByteBuffer.wrap(headData);
        headBuff.putShort(encryptVersion);
        // second 8 bytes
        byte[] appKeyHex = HexUtil.parseHexString(appKey);
        if (appKeyHex.length != 8) {
            BaseLog.e(tag, "Failed call generateHeader, appKey hex byte len:" + appKeyHex.length);
            return null;
        }
        headBuff.put(appKeyHex);
        // third 8 bytes
        headBuff.putLong(time);
        // then sign
        headBuff.put(sign);
        // iv bytes
        headBuff.put(iv);

        // then encrypted aes key by rsa
        headBuff.put(encryptedKeyByRsa);

        return headData;
    }


    /**
     * Seven bytes: a leading byte 4, then the total packet length as an int and the header length
     * as a short, both big-endian.
     */
    public byte[] buildPrefix(int bodyLen, short headLen) {
        byte[] prefixData = new byte[1 + 4 + 2];
        // length
        ByteBuffer prefixBuff = ByteBuffer.wrap(prefixData);
        prefixBuff.put((byte) 4);
        prefixBuff.putInt(bodyLen);
        prefixBuff.putShort(headLen);
        return prefixData;
    }


    public byte[] buildRequestData() {
        String jsonData = buildRequestJson();
                BaseLog.d(tag, "Gid info jsonData ->" + jsonData);
        // Every failure in this method returns an empty array rather than null.
        if (TextUtils.isEmpty(jsonData)) {
            BaseLog.e(tag, "Failed call buildRequestData, jsonData isnull.");
            return new byte[0];
        }

        byte[] bodyData = encryptBody(jsonData);
        if (bodyData == null) {
            BaseLog.e(tag, "Failed call buildRequestData, bodyData isnull.");
            return new byte[0];
        }

        long time = System.currentTimeMillis();

        byte[] bodySign = signBody(bodyData, time);
        if (bodySign == null) {
            BaseLog.e(tag, "Failed call buildRequestData, bodySign isnull.");
            return new byte[0];
        }

        byte[] headData = buildHeader(time, bodySign);
        if (headData == null) {
            BaseLog.e(tag, "Failed call buildRequestData, header isnull.");
            return new byte[0];
        }

        // bodyLen is the size of the whole packet including the 7-byte prefix. For example, a
        // 306-byte header and a 1000-byte ciphertext give 1313. The header must stay below 32768
        // bytes to fit the short.
        short headerLen = (short) headData.length;
        int bodyLen = headerLen + bodyData.length + 2 + 4 + 1;

        byte[] prefixData = buildPrefix(bodyLen, headerLen);

        byte[] data = new byte[bodyLen];
        ByteBuffer buff = ByteBuffer.wrap(data);
        buff.put(prefixData);
        buff.put(headData);
        buff.put(bodyData);
        return data;
    }


    /**
     * Reply layout: 4-byte total length, 2-byte head length and 2-byte status, followed by the
     * signature (head length minus 2 bytes) and then the body.
     */
    public Response parseResponseData(byte[] httpRspData) {
        if (httpRspData == null || httpRspData.length < 8) {
            return null;
        }

        ByteBuffer bb = ByteBuffer.wrap(httpRspData);
        int responseLen = bb.getInt();
        short headLen = bb.getShort();
        short httpCode = bb.getShort();
        // A status other than 1 or 2 is passed to parseResult with null JSON, without checking or
        // decrypting anything.
        if (httpCode != 1 && httpCode != 2) {
            return parseResult(null, httpCode);
        }

        // headLen counts the 2-byte status, so for example headLen 130 leaves a 128-byte
        // signature.
        int signLen = headLen - 2;
        if (signLen < 0 || signLen > bb.remaining()) {
            BaseLog.e(tag, "ParseResponseData head length error:" + headLen);
            return null;
        }
        byte[] signData = new byte[signLen];
        bb.get(signData);

        // For example, responseLen 300 and headLen 130 give 300 - 130 - 6 = 164 body bytes. Each
        // length is checked against the bytes remaining before it is copied.
        int bodyLen = responseLen - headLen - 4 - 2;
        if (bodyLen < 0 || bodyLen > bb.remaining()) {
            BaseLog.e(tag, "ParseResponseData body length error:" + responseLen);
            return null;
        }
        byte[] bodyData = new byte[bodyLen];
        bb.get(bodyData);
        // The signature is checked on the encrypted body, before decryption.
        if (!RsaCipher.checkSign(bodyData, signData,rsaKey)) {
            BaseLog.e(tag, "ParseResponseData check body sign error.");
            return null;
        }
        byte[] decryptData = AesCipher.INSTANCE.decryptVersionF(aesKey, bodyData, iv);

        if (decryptData == null) {
            BaseLog.e(tag, "ParseResponseData decrypt body error.");
            return null;
        }

        String json = new String(decryptData);
        return parseResult(json, httpCode);
    }

}
