/*
 * Mixes key bytes into a three-word state through a 256-entry table built at class load, and
 * derives output bytes from the third word. initialize resets and keys the state, update absorbs
 * one byte, and nextByte reads the state without advancing it.
 */
package app.hash2;

public final class Crc32Hasher {
    public static final int[] CRC_TABLE = new int[256];
    public final int[] state = new int[3];

    static {
        int n = 0;
        while (n < 256) {
            int c = n;
            for (int k = 0; k < 8; k++) {
                if ((c & 1) == 1) {
                    c = -306674912 ^ (c >>> 1);
                } else {
                    c >>>= 1;
                }
            }
            CRC_TABLE[n] = c;
            n++;
        }
    }

    public final void initialize(char[] key) {
        this.state[0] = 305419896;
        this.state[1] = 591751049;
        this.state[2] = 878082192;
        // Only the low 8 bits of each char are fed in, so char 321 and 'A' both give byte 65.
        for (int i = 0; i < key.length; i++) {
            update((byte) (key[i] & 255));
        }
    }

    public final void update(byte value) {
        this.state[0] = (CRC_TABLE[(this.state[0] ^ value) & 255] ^ (this.state[0] >>> 8)) & -1;
        this.state[1] = this.state[1] + (this.state[0] & 255);
        this.state[1] = (this.state[1] * 134775813) + 1;
        this.state[2] = (CRC_TABLE[(this.state[2] ^ (this.state[1] >> 24)) & 255] ^ (this.state[2] >>> 8)) & -1;
    }

    public final byte nextByte() {
        // Returns bits 8 to 15 of t*(t^1): state[2] = 0 gives t = 2, product 6 and byte 0.
        int t = this.state[2] | 2;
        return (byte) ((t * (t ^ 1)) >>> 8);
    }
}
