package com.renvozo.library.httpsign.algorithm.hash;

/**
 * Bit and byte conversion helpers for hash functions.
 */
public class Bits {

    /**
     * Convert hex encode string to bytes. string length N=2M
     *
     * @param string hex-encode string
     * @return bytes array with size M.
     */
    public static byte[] fromHex(String string) {
        // An odd length throws at charAt(j + 1), and non-hex characters throw
        // NumberFormatException. "0aff" gives {0x0a, (byte) 0xff}.
        byte[] raw = new byte[string.length() / 2];
        int i = 0;
        for (int j = 0; j < string.length(); j += 2) {
            raw[i++] = (byte) Integer.parseInt("" + string.charAt(j) + string.charAt(j + 1), 16);
        }
        return raw;
    }

    /**
     * Left rotate shift x by shift bits
     *
     * @param x     source int value
     * @param shift bits to be left rotated
     * @return result
     */
    public static int leftRotate(int x, int shift) {
        // A shift of 0 returns x, because Java masks x >>> 32 to x >>> 0. A negative shift rotates
        // right: -1 acts as a right rotation by 1.
        shift %= 32;
        return (x << shift) | (x >>> (32 - shift));
    }

    /**
     * Reverse byte order of 32 bit integer.
     *
     * @param x int to be reversed.
     * @return result
     */
    public static int rev(int x) {
        // For example, 0x11223344 becomes 0x44332211.
        return ((x << 24)
                | ((x << 8) & 0x00ff0000)
                | ((x >>> 8) & 0x0000ff00)
                | (x >>> 24));
    }

    // Writes the lowest byte at offset and the highest at offset + 3.
    public static void toBytesBigEndian(int i, byte[] raw, int offset) {
        raw[offset + 3] = (byte) ((i >>> 24) & 0xff);
        raw[offset + 2] = (byte) ((i >>> 16) & 0xff);
        raw[offset + 1] = (byte) ((i >>> 8) & 0xff);
        raw[offset] = (byte) (i & 0xff);
    }

    public static String toHex(byte[] h) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < h.length; i++) {
            // Masking stops sign extension, so (byte) 0xff gives "ff" and not "ffffffff". Padding
            // keeps 0x05 as "05".
            String hds = Integer.toHexString(0xFF & h[i]);
            if (hds.length() < 2) {
                hds = "0" + hds;
            }
            buffer.append(hds);
        }
        return buffer.toString();
    }

    public static int toInt(byte[] messages, int offset) {
        // Reads four bytes with the first as most significant: 11 22 33 44 gives 0x11223344.
        // offset + 3 must be in range.
        return ((messages[offset] & 0xff) << 24)
                | ((messages[offset + 1] & 0xff) << 16)
                | ((messages[offset + 2] & 0xff) << 8)
                | (messages[offset + 3] & 0xff);
    }

    // Writes the 8 bytes of value starting with the lowest byte at offset.
    public static void toBytesBigEndian(long value, byte[] raw, int offset) {
        // The unsigned shift keeps the sign bit from refilling the high bytes of negative values.
        for (int i = 0; i < 8; i++, value >>>= 8) {
            raw[offset + i] = (byte) (value & 0xffL);
        }
    }

}
