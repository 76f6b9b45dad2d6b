package com.renvozo.library.analytics.base.crypto;

import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.crypto.cipher.AesCipher;
import com.renvozo.library.analytics.base.crypto.cipher.RsaCipher;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.HexUtil;
import com.renvozo.library.analytics.base.utils.RandomUtil;

import java.nio.ByteBuffer;

/**
 * Salted variant of DataSecurity. process() from the parent runs unchanged and calls these
 * overrides for the prefix, the body encryption and the header.
 */
public class VFDataSecurity extends DataSecurity {
	private static final String TAG = "VFDataSecurity";

	private final byte[] saltKey;

	public VFDataSecurity(TeemoConfig config) {
		super(config);
		// 32 hex characters parse to the 16 salt bytes the header reserves. The salt is fixed for
		// the lifetime of the instance.
		saltKey = HexUtil.parseHexString(RandomUtil.generateString(32));
	}

	@Override
	public byte[] buildLengthPrefix(int payloadLength, short headLen) {
		byte[] totalBuffer = new byte[8];
		ByteBuffer byteBuffer = ByteBuffer.wrap(totalBuffer);
		//1B：协议类型 C
		byteBuffer.put((byte) 1);
		//1B：协议版本 V
		byteBuffer.put((byte) 5);
		//4B：body长度  L_body
		byteBuffer.putInt(payloadLength);
		//2B: 头部总长度 L_header
		byteBuffer.putShort(headLen);
		return totalBuffer;
	}

	@Override
	public byte[] encryptAes(byte[] data) {
		// The same salt is used here for the body and written into the header by
		// generateHeaderForF, so the two must stay the same array.
		return AesCipher.encryptVersionF(aesKey, data, saltKey);
	}

	@Override
	public byte[] generateHeader(byte schemaVersion, short encryptVersion, String appKeyStr, String rsaKey, byte[] aesKey, long time, byte[] bodySign) {
		byte[] salt = saltKey;
		return generateHeaderForF(schemaVersion, encryptVersion, appKeyStr, rsaKey, aesKey, time, bodySign, salt);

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
	 * |SALT |密钥加密的盐|	16|
	 * |RSA(A)|用RSA公钥加密的密钥A|	变长|
	 *
	 * @param schemaVersion  格式版本号
	 * @param encryptVersion 数据加密的版本号
	 * @param appKeyStr      hex格式的 appKey，比如 "1234567806deddcc". 需要16个字符
	 * @param rsaKey         公钥
	 * @param aesKey         密钥A
	 * @param time           时间
	 * @param bodySign       签名
	 * @param salt           密钥加密的盐
	 * @return 头部字节数组
	 */
	private byte[] generateHeaderForF(byte schemaVersion, short encryptVersion,
									  String appKeyStr, String rsaKey,
									  byte[] aesKey, long time, byte[] bodySign, byte[] salt) {
		// 56 is the 40 fixed bytes of the parent layout plus 16 bytes of salt. The salt must be
		// exactly 16 bytes or the RSA block lands at the wrong offset.
		final int HEADERLEN = 56;
		byte[] a;
		try {
			a = RsaCipher.encryptByPublicKey(rsaKey, aesKey);
		} catch (Exception e) {
			BaseLog.e(TAG, "Failed call generateHeader, RsaCipher.encryptByPublicKey:" + e.getMessage());
			return null;
		}

		final int totalBufferLength = HEADERLEN + a.length;
		//最终头部字节数组
		byte[] totalBuffer = new byte[totalBufferLength];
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

		//15. 密钥加密的盐
		headerBuffer.put(salt);

		//16. RSA_n（A）使用待加密的密钥A，采用RSA公钥加密的数据
		headerBuffer.put(a);
		return totalBuffer;
	}
}
