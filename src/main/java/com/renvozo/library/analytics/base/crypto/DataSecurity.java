/*
 * Turns a block of data into one outgoing message. It gzips the bytes, encrypts them with an AES
 * key generated once per instance, and signs the ciphertext with an MD5 digest over a timestamp,
 * the ciphertext and the app password. It then builds a header holding the versions, the app key,
 * the same timestamp, the signature and the AES key encrypted with the RSA public key. process
 * runs these steps in that order and joins an 8-byte prefix, the header and the ciphertext into
 * one array, returning null if any step fails.
 */
package com.renvozo.library.analytics.base.crypto;

import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.crypto.cipher.AesCipher;
import com.renvozo.library.analytics.base.crypto.cipher.RsaCipher;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.HexUtil;
import com.renvozo.library.analytics.base.utils.Md5Util;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.zip.GZIPOutputStream;

/**
 * 数据安全处理。
 */
public class DataSecurity {
	private static final String TAG = "DataSecurity";

	/**
	 * 与加密相关的属性。hex形式的 appKey
	 */
	protected final String appKey;

	/**
	 * 与加密相关的属性。公钥
	 */
	protected final String rsaKey;

	/**
	 * 协议版本
	 */
	protected final short encryptVersion;

	/**
	 * app password
	 */
	protected final String appPassword;

	/**
	 * 格式版本
	 */
	protected final byte schemaVersion;


	/**
	 * 密钥A，随机生成，用于加密数据
	 */
	protected final byte[] aesKey;

	/**
	 * Config values are read once here. Key A is also drawn here, so every message built by one
	 * instance is encrypted with the same key A.
	 */
	public DataSecurity(TeemoConfig config) {
		this.appKey = config.getAppKey();
		this.rsaKey = config.getRsaKey();
		this.encryptVersion = config.getEncryptVersion();
		this.appPassword = config.getAppPassword();
		this.schemaVersion = (byte) config.getSchemaVersion();
		String source = AesCipher.randomPassword();
		aesKey = HexUtil.parseHexString(source);
	}

	/**
	 * 构建长度前缀
	 *
	 * @param payloadLength 载荷的长度
	 * @param headLen       头部的长度
	 * @return 长度前缀的字节数组
	 */
	public byte[] buildLengthPrefix(int payloadLength, short headLen) {
		// Written big-endian, as ByteBuffer does by default: type 1, version 4, a 4-byte length,
		// then the 2-byte header length. process passes the full message length as payloadLength.
		byte[] totalBuffer = new byte[8];
		ByteBuffer byteBuffer = ByteBuffer.wrap(totalBuffer);
		//1B：协议类型 C
		byteBuffer.put((byte) 1);
		//1B：协议版本 V
		byteBuffer.put((byte) 4);
		//4B：body长度  L_body
		byteBuffer.putInt(payloadLength);
		//2B: 头部总长度 L_header
		byteBuffer.putShort(headLen);
		return totalBuffer;
	}

	public byte[] process(byte[] data) {
		return process(data, 0, data.length);
	}

	/**
	 * Each step reports failure by returning null, and this method then logs and returns null
	 * rather than throwing.
	 */
	public byte[] process(byte[] data, int offset, int length) {
		// 第一步，对数据进行压缩：gzip
		byte[] gzipDataBytes = compressGzip(data, offset, length);
		if (gzipDataBytes == null) {
			BaseLog.e(TAG, "Failed call processGzip, data isnull.");
			return null;
		}

		// 第二步，对数据加密：密钥A
		byte[] encryptWithAesBytes = this.encryptAes(gzipDataBytes);
		if (encryptWithAesBytes == null) {
			BaseLog.e(TAG, "Failed call encryptWithAes, data isnull.");
			return null;
		}

		// 第三步，对加密后的数据进行签名：H
		long time = System.currentTimeMillis();
		// The time is taken once, so the signature and the header carry the same timestamp.
		byte[] bodySignBytes = this.signBody(encryptWithAesBytes, time, appPassword);
		if (bodySignBytes == null) {
			BaseLog.e(TAG, "Failed call buildRequestData, bodySign isnull.");
			return null;
		}

		//第四步，生成头部字节数组
		byte[] headerBuffer = this.generateHeader(
				schemaVersion, encryptVersion, appKey, rsaKey, this.aesKey, time, bodySignBytes);
		if (headerBuffer == null) {
			BaseLog.e(TAG, "Failed call buildRequestData, header isnull.");
			return null;
		}
		// headerLength includes the 8 prefix bytes. For example, a 104-byte header gives 112, and
		// a 500-byte ciphertext then gives a totalLen of 612, which is the exact size of the
		// finished array.
		int headerLength = (short) headerBuffer.length + 8;

		//第五步，头部长度
		int totalLen = headerLength + encryptWithAesBytes.length;
		byte[] totalBuffer = this.buildLengthPrefix(totalLen, (short) headerLength);

		// The order is prefix, header, ciphertext. The three puts fill the array exactly because
		// totalLen equals 8 + header + ciphertext.
		byte[] resultBytes = new byte[totalLen];
		ByteBuffer byteBuffer = ByteBuffer.wrap(resultBytes);
		byteBuffer.put(totalBuffer);
		byteBuffer.put(headerBuffer);
		byteBuffer.put(encryptWithAesBytes);
		return resultBytes;
	}



	/**
	 * 签名数据
	 *
	 * @param data     原始数据
	 * @param time     Epoch 毫秒数
	 * @param password app密码
	 * @return 校验码
	 */
	public byte[] signBody(byte[] data, long time, String password) {
		// The digest input is the 8-byte time, then the data, then the password bytes in the
		// platform default charset. The 16-byte MD5 result becomes field H.
		byte[] passwordBytes = password.getBytes();
		ByteBuffer buffer = ByteBuffer.allocate(8 + data.length + passwordBytes.length);
		buffer.putLong(time);
		buffer.put(data);
		buffer.put(passwordBytes);
		return Md5Util.generateMD5Bytes(buffer.array());
	}

	/**
	 * 对数据进行压缩：gzip
	 */
	public byte[] compressGzip(byte[] data, int offset, int length) {
		ByteArrayOutputStream out = null;
		GZIPOutputStream gzip = null;
		try {
			// 压缩编码
			out = new ByteArrayOutputStream();
			gzip = new GZIPOutputStream(out);
			// Only data[offset, offset + length) is compressed.
			gzip.write(data, offset, length);
			// finish() writes the gzip trailer, so it must run before toByteArray().
			gzip.finish();
			return out.toByteArray();
		} catch (Exception e) {
			BaseLog.e(TAG, "Failed processGzip:" + e.getMessage());
		} finally {
			// Close errors are ignored so they cannot replace a result that has already been
			// returned.
			if (gzip != null) {
				try {
					gzip.close();
				} catch (Exception ignore) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignore) {
				}
			}
		}
		return null;
	}

	/**
	 * 对数据加密：密钥A
	 */
	public byte[] encryptAes(byte[] data) {
		// Uses the instance's key A, the same key that generateHeader wraps with RSA for the
		// header.
		return AesCipher.encrypt(aesKey, data);
	}

	/**
	 * 生成头部字节数组
	 * |字段|解释|长度（字节）|
	 * -------------------|
	 * |E |数据加密方案的版本号|	2|
	 * |S |格式版本号|	1|
	 * |Fixed |固定值 44|	1|
	 * |Reserved|预留字节|	4|
	 * |P |app key|	8|
	 * |time |（Epoch 时间）|	8|
	 * |H |签名（对加密后数据做签名）|	16|
	 * |RSA(A)|用RSA公钥加密的密钥A|	变长|
	 *
	 * @param schemaVersion 格式版本号
	 * @param encryptVersion 数据加密的版本号
	 * @param appKeyStr hex格式的 appKey，比如 "1234567806deddcc". 需要16个字符
	 * @param rsaKey 公钥
	 * @param aesKey 密钥A
	 * @param time 时间
	 * @param bodySign 签名
	 * @return 头部字节数组
	 */
	public byte[] generateHeader(byte schemaVersion, short encryptVersion,
								 String appKeyStr, String rsaKey,
								 byte[] aesKey, long time, byte[] bodySign) {
		// The 40 fixed bytes are 2 + 1 + 1 + 4 + 8 + 8 + 16. The RSA output follows them, so a
		// 128-byte block gives a 168-byte header.
		final int HEADERLEN = 40;
		byte[] a;
		try {
			// RSA encryption runs first, so its failure returns null before any buffer is built.
			a = RsaCipher.encryptByPublicKey(rsaKey, aesKey);
		} catch (Exception e) {
			BaseLog.e(TAG, "Failed call generateHeader, RsaCipher.encryptByPublicKey:" + e.getMessage());
			return null;
		}

		byte[] totalBuffer = new byte[HEADERLEN + a.length];
		ByteBuffer headerBuffer = ByteBuffer.wrap(totalBuffer);

		// 8. 2B：数据加密方案的版本号
		headerBuffer.putShort(encryptVersion);

		// 9. 1B：格式版本号
		headerBuffer.put(schemaVersion);

		//10. 1B：固定值 44
		headerBuffer.put((byte) 44);

		//11. 4B：预留字节
		headerBuffer.putInt(0);

		//12, 8B  hex 形式的 appKey
		// appKeyStr 是 16 位 hex形式的 字符串。
		byte[] appKeyBytes = HexUtil.parseHexString(appKeyStr);
		// The app key must be 16 hex characters. Any other decoded length ends header building
		// with null.
		if (appKeyBytes.length != 8) {
			//非法的length
			BaseLog.e(TAG, "Failed call generateHeader, appKey hex byte len:" + appKeyBytes.length);
			return null;
		}
		headerBuffer.put(appKeyBytes);

		//13. 8B：(Epoch 时间）使用上报数据请求头中的相同值。
		headerBuffer.putLong(time);

		//14]. 16bytes MD5方式签名（对加密后的数据做签名）
		headerBuffer.put(bodySign);

		//15. RSA_n（A）使用待加密的密钥A，采用RSA公钥加密的数据
		headerBuffer.put(a);
		return totalBuffer;
	}


}
