package abtest;

/**
 * Byte conversions of the A/B test packets: hexadecimal keys to bytes, big-endian fields to ints.
 */
public final class ByteCodec {
    /** Two hexadecimal digits a byte ("0aff" gives 0x0a, 0xff); null or an odd length gives null. */
    public static byte[] toKeyBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** Reads the bytes as one big-endian unsigned number. */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }
}
