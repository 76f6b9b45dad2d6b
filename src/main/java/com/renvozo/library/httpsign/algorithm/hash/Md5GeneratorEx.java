/*
 * Computes an MD5-style 16-byte digest in pieces. update splits input into 64-byte blocks, packs
 * each block into sixteen ints and passes it to hashBlock, which runs 64 steps and adds the result
 * into the four-word hashState. Bytes short of a full block wait in leftover between calls.
 * doFinal pads them with 0x80, zeros and the bit count, hashes the last block and reads the digest
 * out. The mode picks an alternate starting state or a cosine constant table, and reset runs after
 * every doFinal so the instance can hash another message.
 */
package com.renvozo.library.httpsign.algorithm.hash;

import java.util.Arrays;

public class Md5GeneratorEx {
    /**
     * Starting words used in place of initialStateNormal, and only when the mode is MODE_EX_1.
     */
    private static final long[] h_ex_1 = {
            1732584193L,
            -271733879L,
            -1732584209L,
            271742038L};

    private static final long[] initialStateNormal = {
            1732584193L,
            -271733879L,
            -1732584194L,
            271733878L};

    /**
     * reset tests only for MODE_EX_1 and MODE_EX_2; any other value, MODE_NORMAL included, gets
     * initialStateNormal and the sine table.
     */
    public static final int MODE_NORMAL = 0x00;
    public static final int MODE_EX_1 = 0x01;
    public static final int MODE_EX_2 = 0x02;

    private final int md5Mode;

    private static final int BLOCK_SIZE = 16;
    private static final int BLOCK_SIZE_BYTES = 64;

    /**
     * Holds one additive constant for each of hashBlock's 64 steps and is rebuilt by each reset.
     * Values lie in [0, 2^32) and are cast to int when used, keeping their low 32 bits.
     */
    private long[] md5RoundValues;

    /**
     * Counts the bytes already hashed in full 64-byte blocks; doFinal adds the pending count and
     * writes eight times this total into the last block.
     */
    private long hashedLen;

    private int[] hashState = new int[4];

    /**
     * Holds a partial block carried between update calls. It is null when nothing is pending;
     * otherwise it is always a 64-byte array with leftoverLen bytes used.
     */
    private byte[] leftover;

    private int leftoverLen;

    public Md5GeneratorEx(int mode) {
        this.md5Mode = mode;
        reset();
    }

    /**
     * Copies the sixteen words through Bits.rev into a fresh array, so hashBlock can clear its
     * copy without touching the caller's array.
     */
    private int[] decode(int[] a) {
        int[] result = new int[BLOCK_SIZE];
        for (int i = 0; i < BLOCK_SIZE; i++) {
            result[i] = Bits.rev(a[i]);
        }
        return result;
    }

    private int roundFunctionF(int b, int c, int d) {
        return (b & c) | (~b & d);
    }

    /**
     * Adds a, the round function, message word x and constant t with int wrap-around, rotates the
     * sum by s and adds b. stepG, stepH and stepI differ only in their round function.
     */
    private int stepF(int a, int b, int c, int d, int x, int s, int t) {
        return Bits.leftRotate(a + roundFunctionF(b, c, d) + x + t, s) + b;
    }

    private int roundFunctionG(int b, int c, int d) {
        return (b & d) | (c & ~d);
    }

    /**
     * Same layout as generateConstValueNormal but built from |cos(i+1)|; used only in MODE_EX_2.
     */
    private static long[] generateConstValueEx() {
        long[] t = new long[BLOCK_SIZE_BYTES];
        for (int i = 0; i < BLOCK_SIZE_BYTES; i++) {
            t[i] = (long)(Math.abs(Math.cos(i + 1)) * 4294967296L);
        }
        return t;
    }

    /**
     * Entry i is |sin(i+1)| times 2^32, truncated. For i = 0, 0.841470985 * 4294967296 gives
     * 3614090360, which the int cast in hashBlock turns into -680876936.
     */
    private static long[] generateConstValueNormal() {
        long[] t = new long[BLOCK_SIZE_BYTES];
        for (int i = 0; i < BLOCK_SIZE_BYTES; i++) {
            t[i] = (long)(Math.abs(Math.sin(i + 1)) * 4294967296L);
        }
        return t;
    }

    private int stepG(int a, int b, int c, int d, int x, int s, int t) {
        return Bits.leftRotate(a + roundFunctionG(b, c, d) + x + t, s) + b;
    }

    private int roundFunctionH(int b, int c, int d) {
        return b ^ c ^ d;
    }

    private int stepH(int a, int b, int c, int d, int x, int s, int t) {
        return Bits.leftRotate(a + roundFunctionH(b, c, d) + x + t, s) + b;
    }

    private int roundFunctionI(int b, int c, int d) {
        return c ^ (b | ~d);
    }

    private int stepI(int a, int b, int c, int d, int x, int s, int t) {
        return Bits.leftRotate(a + roundFunctionI(b, c, d) + x + t, s) + b;
    }

    /**
     * Feeds one final chunk, then pads and finishes, which also resets the instance.
     */
    public byte[] doFinal(byte[] input) {
        update(input);
        return doFinal();
    }

    /**
     * Runs four rounds of sixteen steps (F, G, H, I) over one block packed as sixteen ints. Each
     * step rotates the roles of a, b, c and d, picks message words in a fixed order per round and
     * uses constants 0-15, 16-31, 32-47 and 48-63 in turn.
     */
    public void hashBlock(int[] input) {
        int a = hashState[0];
        int b = hashState[1];
        int c = hashState[2];
        int d = hashState[3];

        int[] x = decode(input);

        a = stepF(a, b, c, d, x[0], 7, (int)md5RoundValues[0]);
        d = stepF(d, a, b, c, x[1], 12, (int)md5RoundValues[1]);
        c = stepF(c, d, a, b, x[2], 17, (int)md5RoundValues[2]);
        b = stepF(b, c, d, a, x[3], 22, (int)md5RoundValues[3]);
        a = stepF(a, b, c, d, x[4], 7, (int)md5RoundValues[4]);
        d = stepF(d, a, b, c, x[5], 12, (int)md5RoundValues[5]);
        c = stepF(c, d, a, b, x[6], 17, (int)md5RoundValues[6]);
        b = stepF(b, c, d, a, x[7], 22, (int)md5RoundValues[7]);
        a = stepF(a, b, c, d, x[8], 7, (int)md5RoundValues[8]);
        d = stepF(d, a, b, c, x[9], 12, (int)md5RoundValues[9]);
        c = stepF(c, d, a, b, x[10], 17, (int)md5RoundValues[10]);
        b = stepF(b, c, d, a, x[11], 22, (int)md5RoundValues[11]);
        a = stepF(a, b, c, d, x[12], 7, (int)md5RoundValues[12]);
        d = stepF(d, a, b, c, x[13], 12, (int)md5RoundValues[13]);
        c = stepF(c, d, a, b, x[14], 17, (int)md5RoundValues[14]);
        b = stepF(b, c, d, a, x[15], 22, (int)md5RoundValues[15]);

        a = stepG(a, b, c, d, x[1], 5, (int)md5RoundValues[16]);
        d = stepG(d, a, b, c, x[6], 9, (int)md5RoundValues[17]);
        c = stepG(c, d, a, b, x[11], 14, (int)md5RoundValues[18]);
        b = stepG(b, c, d, a, x[0], 20, (int)md5RoundValues[19]);
        a = stepG(a, b, c, d, x[5], 5, (int)md5RoundValues[20]);
        d = stepG(d, a, b, c, x[10], 9,  (int)md5RoundValues[21]);
        c = stepG(c, d, a, b, x[15], 14,  (int)md5RoundValues[22]);
        b = stepG(b, c, d, a, x[4], 20,  (int)md5RoundValues[23]);
        a = stepG(a, b, c, d, x[9], 5,  (int)md5RoundValues[24]);
        d = stepG(d, a, b, c, x[14], 9,  (int)md5RoundValues[25]);
        c = stepG(c, d, a, b, x[3], 14,  (int)md5RoundValues[26]);
        b = stepG(b, c, d, a, x[8], 20,  (int)md5RoundValues[27]);
        a = stepG(a, b, c, d, x[13], 5,  (int)md5RoundValues[28]);
        d = stepG(d, a, b, c, x[2], 9,  (int)md5RoundValues[29]);
        c = stepG(c, d, a, b, x[7], 14,  (int)md5RoundValues[30]);
        b = stepG(b, c, d, a, x[12], 20,  (int)md5RoundValues[31]);

        a = stepH(a, b, c, d, x[5], 4,  (int)md5RoundValues[32]);
        d = stepH(d, a, b, c, x[8], 11,  (int)md5RoundValues[33]);
        c = stepH(c, d, a, b, x[11], 16,  (int)md5RoundValues[34]);
        b = stepH(b, c, d, a, x[14], 23,  (int)md5RoundValues[35]);
        a = stepH(a, b, c, d, x[1], 4,  (int)md5RoundValues[36]);
        d = stepH(d, a, b, c, x[4], 11,  (int)md5RoundValues[37]);
        c = stepH(c, d, a, b, x[7], 16, (int)md5RoundValues[38]);
        b = stepH(b, c, d, a, x[10], 23,  (int)md5RoundValues[39]);
        a = stepH(a, b, c, d, x[13], 4,  (int)md5RoundValues[40]);
        d = stepH(d, a, b, c, x[0], 11,  (int)md5RoundValues[41]);
        c = stepH(c, d, a, b, x[3], 16,  (int)md5RoundValues[42]);
        b = stepH(b, c, d, a, x[6], 23,  (int)md5RoundValues[43]);
        a = stepH(a, b, c, d, x[9], 4,  (int)md5RoundValues[44]);
        d = stepH(d, a, b, c, x[12], 11,  (int)md5RoundValues[45]);
        c = stepH(c, d, a, b, x[15], 16,  (int)md5RoundValues[46]);
        b = stepH(b, c, d, a, x[2], 23,  (int)md5RoundValues[47]);

        a = stepI(a, b, c, d, x[0], 6,  (int)md5RoundValues[48]);
        d = stepI(d, a, b, c, x[7], 10,  (int)md5RoundValues[49]);
        c = stepI(c, d, a, b, x[14], 15,  (int)md5RoundValues[50]);
        b = stepI(b, c, d, a, x[5], 21,  (int)md5RoundValues[51]);
        a = stepI(a, b, c, d, x[12], 6,  (int)md5RoundValues[52]);
        d = stepI(d, a, b, c, x[3], 10,  (int)md5RoundValues[53]);
        c = stepI(c, d, a, b, x[10], 15,  (int)md5RoundValues[54]);
        b = stepI(b, c, d, a, x[1], 21,  (int)md5RoundValues[55]);
        a = stepI(a, b, c, d, x[8], 6,  (int)md5RoundValues[56]);
        d = stepI(d, a, b, c, x[15], 10,  (int)md5RoundValues[57]);
        c = stepI(c, d, a, b, x[6], 15,  (int)md5RoundValues[58]);
        b = stepI(b, c, d, a, x[13], 21,  (int)md5RoundValues[59]);
        a = stepI(a, b, c, d, x[4], 6,  (int)md5RoundValues[60]);
        d = stepI(d, a, b, c, x[11], 10,  (int)md5RoundValues[61]);
        c = stepI(c, d, a, b, x[2], 15,  (int)md5RoundValues[62]);
        b = stepI(b, c, d, a, x[9], 21,  (int)md5RoundValues[63]);

        // Clears the decoded copy once all 64 steps have read it.
        Arrays.fill(x, 0);

        // Perform mod 2^32 additions
        hashState[0] = hashState[0] + a;
        hashState[1] = hashState[1] + b;
        hashState[2] = hashState[2] + c;
        hashState[3] = hashState[3] + d;
    }

    /**
     * Called by the constructor and at the end of doFinal. It loads the mode's starting words,
     * rebuilds the constant table and drops any pending bytes and the count.
     */
    public void reset() {
        for (int i = 0; i < hashState.length; i++) {
            hashState[i] = (int)(md5Mode == MODE_EX_1 ? h_ex_1[i] : initialStateNormal[i]);
        }
        md5RoundValues = md5Mode == MODE_EX_2 ? generateConstValueEx() : generateConstValueNormal();
        leftover = null;
        leftoverLen = 0;
        hashedLen = 0;
    }

    public void update(byte[] input) {
        // input must not be null, because input.length is read first.
        update(input, 0, input.length);
    }

    public void update(byte[] input, int offset, int len) {
        int index = offset;
        int[] x = new int[BLOCK_SIZE];
        // Completes a pending partial block first. With leftoverLen 10, offset 0 and len 100,
        // index becomes 54: 54 bytes fill the block to 64 and it is hashed, and the other 46 bytes
        // become the new leftover.
        if (leftover != null) {
            // Too few bytes for a whole block, so they are appended and leftover stays pending.
            if (len + leftoverLen < BLOCK_SIZE_BYTES) {
                System.arraycopy(input, offset, leftover, leftoverLen, len);
                leftoverLen += len;
                return;
            }
            index = (offset + leftover.length - leftoverLen);
            System.arraycopy(input, offset, leftover, leftoverLen, index - offset);
            int pos = 0;
            for (int i = 0; i < BLOCK_SIZE; i++) {
                x[i] = Bits.toInt(leftover, pos);
                pos += 4;
            }
            hashBlock(x);
            hashedLen += BLOCK_SIZE_BYTES;
        }

        // Hashes every complete 64-byte run that still lies before offset + len, advancing index
        // by 4 for each int.
        while (offset + len - index >= BLOCK_SIZE_BYTES) {
            for (int i = 0; i < BLOCK_SIZE; i++) {
                x[i] = Bits.toInt(input, index);
                index += 4;
            }
            hashBlock(x);
            hashedLen += BLOCK_SIZE_BYTES;
        }
        // Any remainder under 64 bytes goes into a fresh leftover; an exact multiple leaves it
        // null.
        leftoverLen = offset + len - index;
        if (leftoverLen > 0) {
            leftover = new byte[BLOCK_SIZE_BYTES];
            System.arraycopy(input, index, leftover, 0, leftoverLen);
        } else {
            leftover = null;
        }
    }

    public byte[] doFinal() {
        int[] x = new int[BLOCK_SIZE];
        // hashedLen now holds the full message length in bytes; the padding blocks below are not
        // added to it.
        hashedLen += leftoverLen;

        if (leftover != null) {
            leftover[leftoverLen++] = (byte)0x80;
            // 56 pending bytes become 57 with 0x80, leaving no room for the length before byte 56.
            // That block is zero-filled and hashed, and the length goes into a new zero block. 55
            // pending bytes become exactly 56 and need no extra block.
            if (leftoverLen > 56) {
                while (leftoverLen < 64) {
                    leftover[leftoverLen++] = 0;
                }
                int offset = 0;
                for (int i = 0; i < BLOCK_SIZE; i++) {
                    x[i] = Bits.toInt(leftover, offset);
                    offset += 4;
                }
                hashBlock(x);
                leftover = new byte[BLOCK_SIZE_BYTES];
                leftoverLen = 0;
            }
        } else {
            // Covers an empty message or an exact multiple of 64 bytes: the padding block starts
            // with 0x80.
            leftover = new byte[BLOCK_SIZE_BYTES];
            leftover[0] = (byte)0x80;
            leftoverLen = 1;
        }
        while (leftoverLen < 56) {
            leftover[leftoverLen++] = 0;
        }
        // Writes the message length in bits, hashedLen * 8, starting at byte 56.
        Bits.toBytesBigEndian(hashedLen * 8, leftover, leftoverLen);
        int offset = 0;
        for (int i = 0; i < BLOCK_SIZE; i++) {
            x[i] = Bits.toInt(leftover, offset);
            offset += 4;
        }
        hashBlock(x);

        // Each state word is written through Bits.toBytesBigEndian at offset i * 4, filling 16
        // bytes.
        byte[] digest = new byte[16];
        for (int i = 0; i < 4; i++) {
            Bits.toBytesBigEndian(hashState[i], digest, i * 4);
        }
        reset();
        return digest;
    }
}
