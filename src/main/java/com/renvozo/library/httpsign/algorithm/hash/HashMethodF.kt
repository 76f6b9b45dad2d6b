/*
 * Runs steps 0..15 of the block compression. Each step overwrites one word of h in place, then the
 * method recurses with the next step. At step 15 it passes control to HashMethodG, so one call at
 * step 0 runs all 64 steps, and the call stack grows 64 deep.
 */
package com.renvozo.library.httpsign.algorithm.hash

/**
 * (x & y) | (~x & z)
 *
 * steps 0..15, input in order 0 ... 15
 */
internal class HashMethodF : HashMethod {

    private fun fFunc(x: Int, y: Int, z: Int): Int = x and y or (x.inv() and z)

    private fun stepF(a: Int, b: Int, c: Int, d: Int, x: Int, shl: Int, t: Int): Int {
        // All Int arithmetic wraps modulo 2^32: the sum is rotated by shl and then b is added.
        return fFunc(b, c, d).let { a + it + x + t }.let { Bits.leftRotate(it, shl) }.let { it + b }
    }

    override fun call(input: IntArray, h: IntArray, roundVal: LongArray, roundIndex: Int) {
        val shl = F_SHL[roundIndex % 4]
        val inputIndex = INPUT_ORDER[roundIndex % 16]

        // The word to overwrite and the a,b,c,d roles rotate with the step instead of moving
        // values between slots. For example, step 1 uses shift 12 and input word 1, writes h[3],
        // and takes a=h[3], b=h[0], c=h[1], d=h[2].
        val modifyIndex = MODIFY_ORDER[roundIndex % 4]

        val hIndex = H_ORDER[roundIndex % 4]
        // toInt keeps the low 32 bits of the round constant.
        h[modifyIndex] =
                stepF(h[hIndex[0]], h[hIndex[1]], h[hIndex[2]], h[hIndex[3]], input[inputIndex], shl, roundVal[roundIndex].toInt())

        // Step 15 is the last F step; step 16 must begin in G.
        if (roundIndex >= 15) {
            HashMethodG().call(input, h, roundVal, roundIndex + 1)
        } else {
            call(input, h, roundVal, roundIndex + 1)
        }
    }

    companion object {
        // (x << shl) | (x >>> (32 - shl))
        private val F_SHL = intArrayOf(0x7, 0xc, 0x11, 0x16)

        /**
         * n --> n
         */
        private val INPUT_ORDER = intArrayOf(
            0x0, 0x1, 0x2, 0x3,
            0x4, 0x5, 0x6, 0x7,
            0x8, 0x9, 0xa, 0xb,
            0xc, 0xd, 0xe, 0xf
        )

        private val H_ORDER = arrayOf(
            intArrayOf(0x0, 0x1, 0x2, 0x3),
            intArrayOf(0x3, 0x0, 0x1, 0x2),
            intArrayOf(0x2, 0x3, 0x0, 0x1),
            intArrayOf(0x1, 0x2, 0x3, 0x0)
        )

        private val MODIFY_ORDER = intArrayOf(
            0x0, 0x3, 0x2, 0x1
        )
    }
}
