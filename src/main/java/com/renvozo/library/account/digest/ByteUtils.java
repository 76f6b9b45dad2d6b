/*
 * Bit and byte helpers for the digest code: byte reversal, rotation, packing ints and longs into
 * byte arrays, and hex output.
 */
package com.renvozo.library.account.digest;

public class ByteUtils {
    public static int reverseBytes(int i) {
        // Reverses byte order, e.g. 0x11223344 becomes 0x44332211.
        return (i >>> 24) | (i >>> 8 & 0xFF00) | (i << 8 & 0xFF0000) | (i << 24);
    }

    public static int rotateLeft(int i, int distance) {
        // A distance of 0 still works: Java masks int shift counts to five bits, so i >>> 32 is i
        // and the result is i.
        distance %= 32;
        return (i >>> 32 - distance) | (i << distance);
    }

    public static int readIntBigEndian(byte[] data, int offset) {
        return data[offset] << 24 & 0xFF000000 | data[offset + 1] << 16 & 0x00FF0000
                | data[offset + 2] << 8 & 0x0000FF00 | data[offset + 3] & 0x000000FF;
    }

    public static void writeIntBigEndian(int value, byte[] data, int offset) {
        // Stores the least significant byte at offset, so 0x11223344 is written as 44 33 22 11.
        data[offset + 3] = (byte) ((value >>> 24) & 0xFF);
        data[offset + 2] = (byte) ((value >>> 16) & 0xFF);
        data[offset + 1] = (byte) ((value >>> 8) & 0xFF);
        data[offset] = (byte) (value & 0xFF);
    }

    public static void writeLongBigEndian(long value, byte[] b, int offset) {
        // Writes eight bytes from offset, least significant byte first.
        for (int i = 0; i < 8; ++i) {
            b[offset + i] = (byte) (value & 0xFF);
            value >>>= 8;
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // %02x on a Byte treats negatives as unsigned, so -1 gives ff; an empty array gives an
            // empty string.
            builder.append(String.format("%02x", bytes[i]));
        }
        return builder.toString();
    }
}
