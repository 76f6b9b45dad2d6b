/*
 * Streaming 16-byte digest in the block layout of MD5. update and updateRange feed bytes, each
 * 64-byte block goes through processBlock, and finish pads, appends the bit length and returns the
 * state. Whole blocks are compressed straight from the input, while a tail under 64 bytes waits in
 * buffer. The 64 step constants and 4 starting words come from strings parsed once at class load.
 * finish ends with reset, so one instance can hash messages one after another, but its fields
 * change without synchronization.
 */
package com.renvozo.library.account.digest;

import java.util.Arrays;

public class Md5Digest {

    /**
     * One constant per step of processBlock, 64 in all, used in index order; each is cast to int
     * where used, keeping its low 32 bits.
     */
    private final static long[] roundConstants = parseConstants(
            new String[]{"&)$'#,#&)#", "&,#('#%*$#", ")#)$#(+$,",
                    "&%(#''$,))", "'$$+('+&,,", "$%###+#'%)", "%+%$*&(,((",
                    "'%',%)$&$&", "$**##&('$)", "%&&)((%+*,", "'%,',%(%&&",
                    "%&#'()&$&'", "$+#')#&)+%", "'%(')%)$,(", "%*,%,)(##)",
                    "$%&)(&(&%,", "'$%,$*#*+)", "&%%(')())'", ")'&*$**$&",
                    "&,%$#),,,'", "&(,&'#+)#(", "&+#$)#+&", "&)&''++,)$",
                    "&++,'%,''+", "()+'')'&+", "&%*($)&)#)", "'$#*)#&&&(",
                    "$$)&(&$(#$", "%+(#%+(+%,", "'%'&()&($%", "$*&(&%+'*&",
                    "%&)+&(,()%", "'%,'(++*&+", "%%*%&,%+&&", "$+&,#&#()%",
                    "'%(,)(**'#", "%*)&,*(%&)", "$%*%+,&&(&", "'$&,'),))'",
                    "&%##%&))()", ")+$%*,$*'", "&,&)'&##*'", "&(*%''(&$*",
                    "*)#%,$+,", "&)(')#%+#,", "&+*&$($')$", "(&#*'%(%#",
                    "&%,,)%+)'(", "'#,)&&)'(%", "$$%)+,$'$(", "%+*+)$%&,$",
                    "'%&*(&&%'$", "$*##'+((*$", "%&,,,+#),#", "'%,&,$(**&",
                    "%%'##''',*", "$+*&&$&&(,", "'%)'&((((%", "%*&'*)+,$)",
                    "$&#,$($)',", "'$','''%%)", "&$*'*(),$*", "*$+*+*%(,",
                    "&,($'+$*'("});

    /**
     * Starting values for the four state words, copied in by reset.
     */
    private final static long[] initState = parseConstants(
            new String[]{"$*&%(+'$,&", "'#%&%&&'$*", "%()%&+&$#%", "%*$*&&+*+"});

    private int[] state = new int[4]; //Initial state.

    /**
     * Pending input tail: between calls, null when nothing is pending, otherwise a 64-byte array
     * whose first bufferOffset bytes are data.
     */
    private byte[] buffer;

    /**
     * Bytes already compressed as whole blocks; finish adds the pending tail before turning the
     * total into a bit length.
     */
    private long byteCount;

    /**
     * Number of pending bytes in buffer, 0 to 63 between calls.
     */
    private int bufferOffset;

    public Md5Digest() {
        reset();
    }

    /**
     * Bitwise choice: where x has a 1 the bit comes from y, otherwise from z.
     */
    private int funcF(int x, int y, int z) {
        return (~x & z) | (y & x);
    }

    /**
     * Bitwise choice by z: where z has a 1 the bit comes from x, otherwise from y.
     */
    private int funcG(int x, int y, int z) {
        return (x & z) | (y & ~z);
    }

    private int funcH(int x, int y, int z) {
        return x ^ y ^ z;
    }

    private int funcI(int x, int y, int z) {
        return y ^ (x | ~z);
    }

    /**
     * A step adds the mixing function of b, c and d, the message word x and the constant e to a
     * with int wraparound, rotates left by s and adds b.
     */
    private int roundFF(int a, int b, int c, int d, int x, int s, int e) {
        return ByteUtils.rotateLeft(((a + funcF(b, c, d)) + x) + e, s) + b;
    }

    private int roundGG(int a, int b, int c, int d, int x, int s, int e) {
        return ByteUtils.rotateLeft(((a + funcG(b, c, d)) + x) + e, s) + b;
    }

    private int roundHH(int a, int b, int c, int d, int x, int s, int e) {
        return ByteUtils.rotateLeft(((a + funcH(b, c, d)) + x) + e, s) + b;
    }

    private int roundII(int a, int b, int c, int d, int x, int s, int e) {
        return ByteUtils.rotateLeft(((a + funcI(b, c, d)) + x) + e, s) + b;
    }

    // Each char encodes one decimal digit, offset by '#'.
    private static long parseConstant(String constantStr) {
        // Digits are taken most significant first: each char multiplies the running total by 10
        // and adds its digit.
        char[] chars = constantStr.toCharArray();
        long constant = 0;
        for (int i = 0; i < chars.length; i++) {
            constant *= 10;
            constant += chars[i] - '#';
        }
        return constant;
    }

    public void reset() {
        for (int i = 0; i < state.length; i++) {
            state[i] = (int) initState[i];
        }
        buffer = null; // Clear buffer
        bufferOffset = 0; // reset
        byteCount = 0; // reset
    }

    private static long[] parseConstants(String[] input) {
        long[] output = new long[input.length];
        for (int i = 0; i < output.length; i++) {
            output[i] = parseConstant(input[i]);
        }
        return output;
    }

    /**
     * Returns a new 16-int array with each word's bytes reversed; after readIntBigEndian this
     * means every 4 input bytes are read least significant first.
     */
    private int[] byteSwapWords(int[] workingSet) {
        int[] swapped = new int[16];
        for (int i = 0; i < swapped.length; i++) {
            swapped[i] = ByteUtils.reverseBytes(workingSet[i]);
        }
        return swapped;
    }

    /**
     * Tops up any pending tail first and compresses it once it reaches 64 bytes. It then takes
     * whole blocks straight from b and keeps the rest as the new tail. From an empty state, 100
     * bytes compress one block (byteCount 64) and leave 36 pending; 30 more supply 28 to complete
     * a second block (byteCount 128) and leave 2.
     */
    public void updateRange(byte[] b, int off, int len) {
        int[] workingSet = new int[16];
        int pos;
        //If buffer is not null and new length will overflow buffer main buffer.
        if (buffer != null && len + bufferOffset >= 64) {
            // Bytes needed to complete the block, e.g. 28 when 36 are pending.
            int mainLen = buffer.length - bufferOffset;
            System.arraycopy(b, off, buffer, bufferOffset, mainLen);
            for (int offset = 0, i = 0; i < 16; i++, offset += 4) {
                workingSet[i] = ByteUtils.readIntBigEndian(buffer, offset);
            }
            processBlock(workingSet);
            byteCount += 64L;
            pos = off + mainLen;
        } else if (buffer != null) { //if buffer exists but new length doesnt overflow
            // The total stays under 64, so the bytes are only appended and nothing is compressed.
            System.arraycopy(b, off, buffer, bufferOffset, len);
            bufferOffset += len;
            return;
        } else {
            pos = off;
        }
        // Process all remaining full blocks directly from the input.
        int remaining;
        // remaining is recomputed from the advancing pos; its final value, below 64, sizes the new
        // tail.
        while ((remaining = len + off - pos) >= 64) {
            for (int i = 0; i < 16; i++, pos += 4) {
                workingSet[i] = ByteUtils.readIntBigEndian(b, pos);
            }
            processBlock(workingSet);
            byteCount += 64L;
        }
        bufferOffset = remaining;
        if (bufferOffset > 0) { //Just store a buffer.
            buffer = new byte[64];
            // The tail is copied, so the caller may reuse b after this returns.
            System.arraycopy(b, pos, buffer, 0, bufferOffset);
        } else {
            buffer = null;
        }
    }

    public void update(byte[] b) {
        // A null array throws NullPointerException when its length is read.
        updateRange(b, 0, b.length);
    }

    /**
     * Appends the 0x80 marker and zeros up to byte 56 and writes the bit length into bytes 56 to
     * 63. It compresses the final one or two blocks and returns the state as 16 bytes. With 55
     * pending bytes the marker lands at 55 and one block suffices; with 56 it lands at 56, past
     * the limit, so an extra zero-filled block goes first.
     */
    public byte[] finish() {
        byte[] bufferedData; //Digest output
        int[] workingSet = new int[16];
        // Done first so the bit length includes the tail.
        byteCount += bufferOffset; //Combine unused buffer count with total count.

        if (buffer != null) {
            buffer[bufferOffset++] = (byte) 0x80; //Padding start marker
            if (bufferOffset > 56) { //If you have no room, write a new block
                while (bufferOffset < 64) {
                    buffer[bufferOffset++] = 0x0;
                }
                for (int offset = 0, i = 0; i < 16; i++, offset += 4) {
                    workingSet[i] = ByteUtils.readIntBigEndian(buffer, offset);
                }
                processBlock(workingSet);
                buffer = new byte[64];
                bufferOffset = 0;
            }
        } else {
            // Nothing is pending, as after empty input or whole blocks only, so the padding forms
            // a block of its own.
            buffer = new byte[64];
            buffer[bufferOffset++] = (byte) 0x80;
        }
        while (bufferOffset < 56) {
            buffer[bufferOffset++] = 0;
        }

        // bufferOffset is 56 here; the bit count is stored least significant byte first.
        ByteUtils.writeLongBigEndian(byteCount * 8, buffer, bufferOffset);

        for (int offset = 0, i = 0; i < 16; i++, offset += 4) {
            workingSet[i] = ByteUtils.readIntBigEndian(buffer, offset);
        }
        processBlock(workingSet);

        bufferedData = new byte[16];
        for (int i = 0; i < 4; i++) {
            // Each state word goes out least significant byte first.
            ByteUtils.writeIntBigEndian(state[i], bufferedData, i * 4);
        }
        reset();
        return bufferedData;
    }

    /**
     * Compresses one 64-byte block given as 16 words from readIntBigEndian; the array needs at
     * least 16 entries. There are four rounds of 16 steps, each round with its own mixing function
     * and shift amounts, and step k uses roundConstants[k].
     */
    public void processBlock(int[] workingSet) {
        int a = state[0];
        int b = state[1];
        int c = state[2];
        int d = state[3];

        workingSet = byteSwapWords(workingSet);

        // The first four steps derive ta from a, tb from d, tc from c and td from b, and every
        // later step keeps those roles. The first round takes the words in order 0 to 15.
        int ta = roundFF(a, b, c, d, workingSet[0], 7, (int) roundConstants[0]);
        int tb = roundFF(d, ta, b, c, workingSet[1], 12, (int) roundConstants[1]);
        int tc = roundFF(c, tb, ta, b, workingSet[2], 17, (int) roundConstants[2]);
        int td = roundFF(b, tc, tb, ta, workingSet[3], 22, (int) roundConstants[3]);
        ta = roundFF(ta, td, tc, tb, workingSet[4], 7, (int) roundConstants[4]);
        tb = roundFF(tb, ta, td, tc, workingSet[5], 12, (int) roundConstants[5]);
        tc = roundFF(tc, tb, ta, td, workingSet[6], 17, (int) roundConstants[6]);
        td = roundFF(td, tc, tb, ta, workingSet[7], 22, (int) roundConstants[7]);
        ta = roundFF(ta, td, tc, tb, workingSet[8], 7, (int) roundConstants[8]);
        tb = roundFF(tb, ta, td, tc, workingSet[9], 12, (int) roundConstants[9]);
        tc = roundFF(tc, tb, ta, td, workingSet[10], 17, (int) roundConstants[10]);
        td = roundFF(td, tc, tb, ta, workingSet[11], 22, (int) roundConstants[11]);
        ta = roundFF(ta, td, tc, tb, workingSet[12], 7, (int) roundConstants[12]);
        tb = roundFF(tb, ta, td, tc, workingSet[13], 12, (int) roundConstants[13]);
        tc = roundFF(tc, tb, ta, td, workingSet[14], 17, (int) roundConstants[14]);
        td = roundFF(td, tc, tb, ta, workingSet[15], 22, (int) roundConstants[15]);

        // The second round takes the words at (1 + 5k) mod 16 for k from 0 to 15, giving 1, 6, 11,
        // 0 and so on.
        ta = roundGG(ta, td, tc, tb, workingSet[1], 5, (int) roundConstants[16]);
        tb = roundGG(tb, ta, td, tc, workingSet[6], 9, (int) roundConstants[17]);
        tc = roundGG(tc, tb, ta, td, workingSet[11], 14, (int) roundConstants[18]);
        td = roundGG(td, tc, tb, ta, workingSet[0], 20, (int) roundConstants[19]);
        ta = roundGG(ta, td, tc, tb, workingSet[5], 5, (int) roundConstants[20]);
        tb = roundGG(tb, ta, td, tc, workingSet[10], 9, (int) roundConstants[21]);
        tc = roundGG(tc, tb, ta, td, workingSet[15], 14, (int) roundConstants[22]);
        td = roundGG(td, tc, tb, ta, workingSet[4], 20, (int) roundConstants[23]);
        ta = roundGG(ta, td, tc, tb, workingSet[9], 5, (int) roundConstants[24]);
        tb = roundGG(tb, ta, td, tc, workingSet[14], 9, (int) roundConstants[25]);
        tc = roundGG(tc, tb, ta, td, workingSet[3], 14, (int) roundConstants[26]);
        td = roundGG(td, tc, tb, ta, workingSet[8], 20, (int) roundConstants[27]);
        ta = roundGG(ta, td, tc, tb, workingSet[13], 5, (int) roundConstants[28]);
        tb = roundGG(tb, ta, td, tc, workingSet[2], 9, (int) roundConstants[29]);
        tc = roundGG(tc, tb, ta, td, workingSet[7], 14, (int) roundConstants[30]);
        td = roundGG(td, tc, tb, ta, workingSet[12], 20, (int) roundConstants[31]);

        // The third round takes the words at (5 + 3k) mod 16.
        ta = roundHH(ta, td, tc, tb, workingSet[5], 4, (int) roundConstants[32]);
        tb = roundHH(tb, ta, td, tc, workingSet[8], 11, (int) roundConstants[33]);
        tc = roundHH(tc, tb, ta, td, workingSet[11], 16, (int) roundConstants[34]);
        td = roundHH(td, tc, tb, ta, workingSet[14], 23, (int) roundConstants[35]);
        ta = roundHH(ta, td, tc, tb, workingSet[1], 4, (int) roundConstants[36]);
        tb = roundHH(tb, ta, td, tc, workingSet[4], 11, (int) roundConstants[37]);
        tc = roundHH(tc, tb, ta, td, workingSet[7], 16, (int) roundConstants[38]);
        td = roundHH(td, tc, tb, ta, workingSet[10], 23, (int) roundConstants[39]);
        ta = roundHH(ta, td, tc, tb, workingSet[13], 4, (int) roundConstants[40]);
        tb = roundHH(tb, ta, td, tc, workingSet[0], 11, (int) roundConstants[41]);
        tc = roundHH(tc, tb, ta, td, workingSet[3], 16, (int) roundConstants[42]);
        td = roundHH(td, tc, tb, ta, workingSet[6], 23, (int) roundConstants[43]);
        ta = roundHH(ta, td, tc, tb, workingSet[9], 4, (int) roundConstants[44]);
        tb = roundHH(tb, ta, td, tc, workingSet[12], 11, (int) roundConstants[45]);
        tc = roundHH(tc, tb, ta, td, workingSet[15], 16, (int) roundConstants[46]);
        td = roundHH(td, tc, tb, ta, workingSet[2], 23, (int) roundConstants[47]);

        // The fourth round takes the words at 7k mod 16.
        ta = roundII(ta, td, tc, tb, workingSet[0], 6, (int) roundConstants[48]);
        tb = roundII(tb, ta, td, tc, workingSet[7], 10, (int) roundConstants[49]);
        tc = roundII(tc, tb, ta, td, workingSet[14], 15, (int) roundConstants[50]);
        td = roundII(td, tc, tb, ta, workingSet[5], 21, (int) roundConstants[51]);
        ta = roundII(ta, td, tc, tb, workingSet[12], 6, (int) roundConstants[52]);
        tb = roundII(tb, ta, td, tc, workingSet[3], 10, (int) roundConstants[53]);
        tc = roundII(tc, tb, ta, td, workingSet[10], 15, (int) roundConstants[54]);
        td = roundII(td, tc, tb, ta, workingSet[1], 21, (int) roundConstants[55]);
        ta = roundII(ta, td, tc, tb, workingSet[8], 6, (int) roundConstants[56]);
        tb = roundII(tb, ta, td, tc, workingSet[15], 10, (int) roundConstants[57]);
        tc = roundII(tc, tb, ta, td, workingSet[6], 15, (int) roundConstants[58]);
        td = roundII(td, tc, tb, ta, workingSet[13], 21, (int) roundConstants[59]);
        ta = roundII(ta, td, tc, tb, workingSet[4], 6, (int) roundConstants[60]);
        tb = roundII(tb, ta, td, tc, workingSet[11], 10, (int) roundConstants[61]);
        tc = roundII(tc, tb, ta, td, workingSet[2], 15, (int) roundConstants[62]);
        td = roundII(td, tc, tb, ta, workingSet[9], 21, (int) roundConstants[63]);


        // Clears only the swapped copy made above, not the array the caller passed in.
        Arrays.fill(workingSet, 0);

        //Add the rounds to the state.
        state[0] += ta;
        // td carries the b role and tb the d role, hence the crossed order.
        state[1] += td;
        state[2] += tc;
        state[3] += tb;
    }

    /**
     * Hashes data together with any bytes left from earlier update calls; finish then resets the
     * state.
     */
    public byte[] digest(byte[] data) {
        update(data);
        return finish();
    }
}
