/*
 * Computes a 16-byte digest over a byte stream with a four-round, 64-step block compression whose
 * step constants and starting state are decoded from character strings when the class loads.
 * Callers feed bytes through update, which packs each complete 64-byte block into sixteen words
 * for hashBlock and keeps any partial block in the leftover buffer between calls. doFinal pads the
 * tail with a 0x80 marker, zeros and the message length in bits, hashes the last one or two
 * blocks, writes the four state words out and then resets. The fields carry one message's progress
 * across calls, so an instance serves one message at a time.
 */
package com.renvozo.library.httpsign.algorithm.hash;

import java.util.Arrays;

public class Md5Generator {

    /**
     * BLOCK_SIZE counts 32-bit words per block, so BLOCK_SIZE_BYTES is 16 * 4 = 64 bytes.
     */
    private static final int BLOCK_SIZE = 16;
    private static final int BLOCK_SIZE_BYTES = BLOCK_SIZE * 4;


    /**
     * reset is needed here because hashState would otherwise hold Java's default zeros instead of
     * the decoded starting words.
     */
    public Md5Generator() {
        reset();
    }


    /**
     * Sixty-four encoded constants, one per step of hashBlock, used in array order.
     */
    private static final String[] md5RoundValues_ = new String[] {
            "&)$'#,#&)#", "&,#('#%*$#", ")#)$#(+$,", "&%(#''$,))", "'$$+('+&,,",
            "$%###+#'%)", "%+%$*&(,((", "'%',%)$&$&", "$**##&('$)", "%&&)((%+*,",
            "'%,',%(%&&", "%&#'()&$&'", "$+#')#&)+%", "'%(')%)$,(", "%*,%,)(##)",
            "$%&)(&(&%,", "'$%,$*#*+)", "&%%(')())'", ")'&*$**$&", "&,%$#),,,'",
            "&(,&'#+)#(", "&+#$)#+&", "&)&''++,)$", "&++,'%,''+", "()+'')'&+",
            "&%*($)&)#)", "'$#*)#&&&(", "$$)&(&$(#$", "%+(#%+(+%,", "'%'&()&($%",
            "$*&(&%+'*&", "%&)+&(,()%", "'%,'(++*&+", "%%*%&,%+&&", "$+&,#&#()%",
            "'%(,)(**'#", "%*)&,*(%&)", "$%*%+,&&(&", "'$&,'),))'", "&%##%&))()",
            ")+$%*,$*'", "&,&)'&##*'", "&(*%''(&$*", "*)#%,$+,", "&)(')#%+#,",
            "&+*&$($')$", "(&#*'%(%#", "&%,,)%+)'(", "'#,)&&)'(%", "$$%)+,$'$(",
            "%+*+)$%&,$", "'%&*(&&%'$", "$*##'+((*$", "%&,,,+#),#", "'%,&,$(**&",
            "%%'##''',*", "$+*&&$&&(,", "'%)'&((((%", "%*&'*)+,$)", "$&#,$($)',",
            "'$','''%%)", "&$*'*(),$*", "*$+*+*%(,", "&,($'+$*'("
    };


    /**
     * Four encoded starting words for hashState, stored with the same encoding as the step
     * constants.
     */
    private static final String[] initialHash_ = new String[] {
            "$*&%(+'$,&", "'#%&%&&'$*", "%()%&+&$#%", "%*$*&&+*+"
    };



    /**
     * Reads each character as one decimal digit equal to its char code minus 35, most significant
     * digit first; callers cast the long to int, which keeps only the low 32 bits.
     */
    private static long decodeNum(String s) {
        long result = 0;

        for (int i = 0; i < s.length(); ++i) {
            result *= 10;
            result += s.charAt(i) - 35;
        }

        return result;
    }


    /**
     * Decodes element by element into an array of the same length and order.
     */
    private static long[] decodeNumArray(String[] strings) {
        int num = strings.length;
        long[] result = new long[num];

        for (int i = 0; i < num; ++i)
            result[i] = decodeNum(strings[i]);

        return result;
    }



    /**
     * Static fields initialize in textual order, so the string arrays above must stay above these
     * lines; otherwise decodeNumArray would see null and throw.
     */
    private static final long[] initialHash = decodeNumArray(initialHash_);
    private static final long[] md5RoundValues = decodeNumArray(md5RoundValues_);


    /**
     * Chaining value: four words updated by every hashBlock call and read out by doFinal.
     */
    private int[] hashState = new int[4];
    /**
     * Holds up to 64 bytes of an incomplete block between update calls; null when no bytes are
     * pending.
     */
    private byte[] leftover;
    private int leftoverLen;
    /**
     * Bytes absorbed so far: whole blocks during update, plus the tail in doFinal, later
     * multiplied by 8 for the length field.
     */
    private long hashedLen;




    /**
     * Returns a new array with Bits.rev applied to each of the first 16 words, leaving the
     * caller's block buffer unchanged.
     */
    private int[] decode(int[] data) {
        int[] out = new int[BLOCK_SIZE];

        for (int i = 0; i < BLOCK_SIZE; ++i)
            out[i] = Bits.rev(data[i]);

        return out;
    }



    /**
     * Bitwise select: each result bit comes from y where x is 1 and from z where x is 0.
     */
    private int roundF(int x, int y, int z) {
        return (x & y) | (~x & z);
    }

    /**
     * Adds the mix of the other three words, the message word and the step constant to x, rotates
     * left by s and adds y; int overflow wraps, so all sums are modulo 2^32.
     */
    private int stepF(int x, int y, int z, int u, int accessor, int s, int t) {
        x += roundF(y, z, u) + accessor + t;
        return Bits.leftRotate(x, s) + y;
    }


    /**
     * Bitwise select keyed on z: x's bit where z is 1, y's bit where z is 0.
     */
    private int roundG(int x, int y, int z) {
        return (x & z) | (y & ~z);
    }

    private int stepG(int x, int y, int z, int u, int accessor, int s, int t) {
        x += roundG(y, z, u) + accessor + t;
        return Bits.leftRotate(x, s) + y;
    }


    /**
     * Bitwise parity of the three words.
     */
    private int roundH(int x, int y, int z) {
        return x ^ y ^ z;
    }

    private int stepH(int x, int y, int z, int u, int accessor, int s, int t) {
        x += roundH(y, z, u) + accessor + t;
        return Bits.leftRotate(x, s) + y;
    }


    private int roundI(int x, int y, int z) {
        return y ^ (~z | x);
    }

    private int stepI(int x, int y, int z, int u, int accessor, int s, int t) {
        x += roundI(y, z, u) + accessor + t;
        return Bits.leftRotate(x, s) + y;
    }


    /**
     * Absorbs the bytes, then finalizes, so data from earlier update calls is included and the
     * instance is reset afterwards.
     */
    public byte[] doFinal(byte[] inBytes) {
        update(inBytes);
        return doFinal();
    }


    /**
     * message must hold at least 16 words; the four local registers take turns as the updated
     * word, in the order a, d, c, b.
     */
    public void hashBlock(int[] message) {
        int a = hashState[0], b = hashState[1], c = hashState[2], d = hashState[3];
        int[] m = decode(message);

        // First round reads message words 0 to 15 in order with rotations 7, 12, 17, 22 repeating.
        a = stepF(a, b, c, d, m[0], 7, (int)md5RoundValues[0]);
        d = stepF(d, a, b, c, m[1], 12, (int)md5RoundValues[1]);
        c = stepF(c, d, a, b, m[2], 17, (int)md5RoundValues[2]);
        b = stepF(b, c, d, a, m[3], 22, (int)md5RoundValues[3]);
        a = stepF(a, b, c, d, m[4],  7, (int)md5RoundValues[4]);
        d = stepF(d, a, b, c, m[5], 12, (int)md5RoundValues[5]);
        c = stepF(c, d, a, b, m[6], 17, (int)md5RoundValues[6]);
        b = stepF(b, c, d, a, m[7], 22, (int)md5RoundValues[7]);
        a = stepF(a, b, c, d, m[8],  7, (int)md5RoundValues[8]);
        d = stepF(d, a, b, c, m[9], 12, (int)md5RoundValues[9]);
        c = stepF(c, d, a, b, m[10], 17, (int)md5RoundValues[10]);
        b = stepF(b, c, d, a, m[11], 22, (int)md5RoundValues[11]);
        a = stepF(a, b, c, d, m[12],  7, (int)md5RoundValues[12]);
        d = stepF(d, a, b, c, m[13], 12, (int)md5RoundValues[13]);
        c = stepF(c, d, a, b, m[14], 17, (int)md5RoundValues[14]);
        b = stepF(b, c, d, a, m[15], 22, (int)md5RoundValues[15]);

        // Second round starts at word 1 and steps by 5 modulo 16 (1, 6, 11, 0, ...), rotating by
        // 5, 9, 14, 20.
        a = stepG(a, b, c, d, m[1],  5, (int)md5RoundValues[16]);
        d = stepG(d, a, b, c, m[6],  9, (int)md5RoundValues[17]);
        c = stepG(c, d, a, b, m[11], 14, (int)md5RoundValues[18]);
        b = stepG(b, c, d, a, m[0], 20, (int)md5RoundValues[19]);
        a = stepG(a, b, c, d, m[5],  5, (int)md5RoundValues[20]);
        d = stepG(d, a, b, c, m[10],  9, (int)md5RoundValues[21]);
        c = stepG(c, d, a, b, m[15], 14, (int)md5RoundValues[22]);
        b = stepG(b, c, d, a, m[4], 20, (int)md5RoundValues[23]);
        a = stepG(a, b, c, d, m[9],  5, (int)md5RoundValues[24]);
        d = stepG(d, a, b, c, m[14],  9, (int)md5RoundValues[25]);
        c = stepG(c, d, a, b, m[3], 14, (int)md5RoundValues[26]);
        b = stepG(b, c, d, a, m[8], 20, (int)md5RoundValues[27]);
        a = stepG(a, b, c, d, m[13],  5, (int)md5RoundValues[28]);
        d = stepG(d, a, b, c, m[2],  9, (int)md5RoundValues[29]);
        c = stepG(c, d, a, b, m[7], 14, (int)md5RoundValues[30]);
        b = stepG(b, c, d, a, m[12], 20, (int)md5RoundValues[31]);

        // Third round starts at word 5 and steps by 3 modulo 16 (5, 8, 11, 14, 1, ...), rotating
        // by 4, 11, 16, 23.
        a = stepH(a, b, c, d, m[5],  4, (int)md5RoundValues[32]);
        d = stepH(d, a, b, c, m[8], 11, (int)md5RoundValues[33]);
        c = stepH(c, d, a, b, m[11], 16, (int)md5RoundValues[34]);
        b = stepH(b, c, d, a, m[14], 23, (int)md5RoundValues[35]);
        a = stepH(a, b, c, d, m[1],  4, (int)md5RoundValues[36]);
        d = stepH(d, a, b, c, m[4], 11, (int)md5RoundValues[37]);
        c = stepH(c, d, a, b, m[7], 16, (int)md5RoundValues[38]);
        b = stepH(b, c, d, a, m[10], 23, (int)md5RoundValues[39]);
        a = stepH(a, b, c, d, m[13],  4, (int)md5RoundValues[40]);
        d = stepH(d, a, b, c, m[0], 11, (int)md5RoundValues[41]);
        c = stepH(c, d, a, b, m[3], 16, (int)md5RoundValues[42]);
        b = stepH(b, c, d, a, m[6], 23, (int)md5RoundValues[43]);
        a = stepH(a, b, c, d, m[9],  4, (int)md5RoundValues[44]);
        d = stepH(d, a, b, c, m[12], 11, (int)md5RoundValues[45]);
        c = stepH(c, d, a, b, m[15], 16, (int)md5RoundValues[46]);
        b = stepH(b, c, d, a, m[2], 23, (int)md5RoundValues[47]);

        // Fourth round starts at word 0 and steps by 7 modulo 16 (0, 7, 14, 5, ...), rotating by
        // 6, 10, 15, 21.
        a = stepI(a, b, c, d, m[0],  6, (int)md5RoundValues[48]);
        d = stepI(d, a, b, c, m[7], 10, (int)md5RoundValues[49]);
        c = stepI(c, d, a, b, m[14], 15, (int)md5RoundValues[50]);
        b = stepI(b, c, d, a, m[5], 21, (int)md5RoundValues[51]);
        a = stepI(a, b, c, d, m[12],  6, (int)md5RoundValues[52]);
        d = stepI(d, a, b, c, m[3], 10, (int)md5RoundValues[53]);
        c = stepI(c, d, a, b, m[10], 15, (int)md5RoundValues[54]);
        b = stepI(b, c, d, a, m[1], 21, (int)md5RoundValues[55]);
        a = stepI(a, b, c, d, m[8],  6, (int)md5RoundValues[56]);
        d = stepI(d, a, b, c, m[15], 10, (int)md5RoundValues[57]);
        c = stepI(c, d, a, b, m[6], 15, (int)md5RoundValues[58]);
        b = stepI(b, c, d, a, m[13], 21, (int)md5RoundValues[59]);
        a = stepI(a, b, c, d, m[4],  6, (int)md5RoundValues[60]);
        d = stepI(d, a, b, c, m[11], 10, (int)md5RoundValues[61]);
        c = stepI(c, d, a, b, m[2], 15, (int)md5RoundValues[62]);
        b = stepI(b, c, d, a, m[9], 21, (int)md5RoundValues[63]);

        // Clears the decoded copy, then adds the round results onto the previous state rather than
        // replacing it.
        Arrays.fill(m, 0);
        hashState[0] += a;
        hashState[1] += b;
        hashState[2] += c;
        hashState[3] += d;
    }



    /**
     * Returns the instance to the empty-message state; both the constructor and doFinal rely on
     * it.
     */
    public void reset() {
        for (int i = 0; i < hashState.length; ++i)
            hashState[i] = (int)initialHash[i];

        leftover = null;
        leftoverLen = 0;
        hashedLen = 0;
    }


    public void update(byte[] inBuffer) {
        update(inBuffer, 0, inBuffer.length);
    }


    /**
     * Reads len bytes starting at offset, first completing any pending partial block, then hashing
     * whole blocks straight from inBuffer.
     */
    public void update(byte[] inBuffer, int offset, int len) {
        int[] blockBuffer = new int[BLOCK_SIZE];
        int i;
        int pos;
        int remaining;
        int byteIndex;

        if (leftover != null) { // Add information from previous call.
            // Sufficient number of bytes to fill one more block.
            if (leftoverLen + len >= BLOCK_SIZE_BYTES) {
                // Example: with 10 bytes pending and len 60, 54 bytes complete the block, pos
                // becomes offset + 54, and the final 6 bytes are kept as the new tail.
                pos = leftover.length - leftoverLen + offset;
                System.arraycopy(inBuffer, offset, leftover, leftoverLen, leftover.length - leftoverLen);

                for (i = 0, byteIndex = 0; i < BLOCK_SIZE; ++i, byteIndex += 4)
                    blockBuffer[i] = Bits.toInt(leftover, byteIndex);

                hashBlock(blockBuffer);
                hashedLen += BLOCK_SIZE_BYTES;
            }
            else {
                // Pending bytes plus new ones still make less than a block, so they are appended
                // and nothing is hashed.
                System.arraycopy(inBuffer, offset, leftover, leftoverLen, len);
                leftoverLen += len;
                return;
            }
        }
        else
            pos = offset;

        // Process all full blocks
        while (true) {
            // The loop ends when fewer than 64 unread bytes remain, leaving that count in
            // remaining for the tail below.
            remaining = offset + len - pos;
            if (remaining < BLOCK_SIZE_BYTES)
                break;

            for (i = 0; i < BLOCK_SIZE; ++i, pos += 4) {
                blockBuffer[i] = Bits.toInt(inBuffer, pos);
            }

            hashBlock(blockBuffer);
            hashedLen += BLOCK_SIZE_BYTES;
        }

        // Keep left over bytes for next calculation.
        if ((leftoverLen = remaining) > 0) {
            // A full 64-byte buffer is allocated even for a short tail, so later calls can fill it
            // in place and doFinal can pad it.
            leftover = new byte[BLOCK_SIZE_BYTES];
            System.arraycopy(inBuffer, pos, leftover, 0, leftoverLen);
        }
        else
            leftover = null;
    }




    public byte[] doFinal() {
        int[] blockBuffer = new int[BLOCK_SIZE];
        int i;
        int offset;

        // Counted before any padding is added, so the length field covers message bytes only.
        hashedLen += leftoverLen;

        if (leftover != null) {
            // Make 0x80 the first byte after the last bytes in buffer
            leftover[leftoverLen++] = (byte)0x80;

            // No room left for the length: process this block first
            if (leftoverLen > 56) {
                // Example: a 56-byte tail becomes 57 with the marker, leaving no room for the
                // 8-byte length, so it is zero-filled, hashed as an extra block and a fresh buffer
                // started; a 55-byte tail fits, since the marker lands at index 55.
                while (leftoverLen < BLOCK_SIZE_BYTES)
                    leftover[leftoverLen++] = 0;

                for (i = 0, offset = 0; i < BLOCK_SIZE; ++i, offset += 4)
                    blockBuffer[i] = Bits.toInt(leftover, offset);

                hashBlock(blockBuffer);
                leftover = new byte[BLOCK_SIZE_BYTES];
                leftoverLen = 0;
            }
        }
        else {
            // No pending tail, as with empty or block-aligned input, so the padding block starts
            // with the marker alone.
            leftover = new byte[BLOCK_SIZE_BYTES];
            leftoverLen = 1;
            leftover[0] = (byte)0x80;
        }

        while (leftoverLen < 56)
            leftover[leftoverLen++] = 0;

        // The bit count fills bytes 56 to 63, for example a 3-byte message gives 24, with byte
        // order set by Bits.toBytesBigEndian.
        Bits.toBytesBigEndian(hashedLen * 8, leftover, leftoverLen);

        for (i = 0, offset = 0; i < BLOCK_SIZE; ++i, offset += 4)
            blockBuffer[i] = Bits.toInt(leftover, offset);


        hashBlock(blockBuffer);

        // Four state words at offsets 0, 4, 8 and 12 make the 16-byte result.
        byte[] hash = new byte[16];

        for (i = 0; i < hashState.length; ++i)
            Bits.toBytesBigEndian(hashState[i], hash, i * 4);

        // Reset after the result is copied out, so the next message starts from the initial state.
        reset();
        return hash;
    }
};
