/*
 * Converts between bytes and upper-case hex text, and XORs bytes with a repeating UTF-8 key.
 * Applying the same key twice gives back the original bytes.
 */
package com.renvozo.library.analytics.base.utils;

import java.nio.charset.Charset;

/**
 * 16进制工具类
 */
public final class HexUtil {

    private static byte indexOfHexDigit(char ch) {
        // The position in this table equals the digit's value, for example 'B' at 11.
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }

    /**
     * 转换16进制字符串到byte数组
     *
     * @param str 16进制字符串
     * @return byte数组
     */
    public static byte[] parseHexString(final String str) {
        // A null or empty string gives an empty array, not null.
        if (str == null || str.isEmpty()) {
            return new byte[]{};
        }
        // Input is upper-cased so lower-case digits match the table. The length is halved with
        // integer division, so an odd trailing character is dropped; "0aF" decodes to the single
        // byte 0x0A.
        final String data = str.toUpperCase();
        final int size = data.length() / 2;
        final char[] strArray = data.toCharArray();
        final byte[] byteArray = new byte[size];
        for (int i = 0; i < size; ++i) {
            byteArray[i] = (byte) ((indexOfHexDigit(strArray[i * 2]) << 4)
                    | indexOfHexDigit(strArray[i * 2 + 1]));
        }
        return byteArray;
    }

    private static final char[] hexChars = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * 数据转换为16进制字符串
     *
     * @param resource 数据
     * @return 16进制字符串
     */
    public static String toHexString(final byte[] resource) {
        final StringBuilder sb = new StringBuilder(resource.length * 2);
        for (final byte b : resource) {
            // Masking before the unsigned shift avoids sign extension, so byte -1 (0xFF) becomes
            // "FF"; the high nibble is written first.
            sb.append(hexChars[(b & 0xF0) >>> 4]);
            sb.append(hexChars[(b & 0x0F)]);
        }
        return sb.toString().toUpperCase();
    }

    /**
     * xor编码
     *
     * @param resource 资源
     * @param key      密钥
     * @return xor编码后的数据
     */
    public static byte[] xorWithKey(final byte[] resource, final String key) {
        // A null or empty key returns the same array object.
        if (key == null || key.isEmpty()) {
            return resource;
        }
        final byte[] keyBytes = key.getBytes(Charset.forName("UTF-8"));
        final byte[] encrypted = new byte[resource.length];
        for (int i = 0; i < resource.length; ++i) {
            // Key bytes repeat by index modulo key length. For example, {0x41,0x42,0x43} with key
            // "ab" (0x61,0x62) gives {0x20,0x20,0x22}.
            encrypted[i] = (byte) (resource[i] ^ keyBytes[i % keyBytes.length]);
        }
        return encrypted;
    }
}
