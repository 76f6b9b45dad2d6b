/*
 * Runs steps 16..31 with the G mixing function. It keeps the same slot-rotation scheme as
 * HashMethodF but uses its own shift table and input order. After step 31 it hands off to
 * HashMethodH.
 */
package com.renvozo.library.httpsign.algorithm.hash

/**
 * (x & z) | (y & ~z)
 *
 * steps 16..31, input -> 1,6,11,0 -> 5,10,15,4 -> 9,14,3,8 -> 13,2,7,12
 */
internal class HashMethodG : HashMethod {

    private fun gFunc(x: Int, y: Int, z: Int): Int = (x and z) or (y and z.inv())

    private fun stepG(a: Int, b: Int, c: Int, d: Int, x: Int, shl: Int, t: Int): Int {
        // Same shape as the F step: wrapping sum, rotation by shl, then plus b.
        return gFunc(b, c, d).let { a + it + x + t }.let { Bits.leftRotate(it, shl) }.let { it + b }
    }

    override fun call(input: IntArray, h: IntArray, roundVal: LongArray, roundIndex: Int) {
        val shl = F_SHL[roundIndex % 4]
        // roundIndex % 16 maps steps 16..31 onto 0..15. For example, step 17 reads input word 6
        // with shift 9 and writes h[3].
        val inputIndex = INPUT_ORDER[roundIndex % 16]

        val modifyIndex = MODIFY_ORDER[roundIndex % 4]

        val hIndex = H_ORDER[roundIndex % 4]
        h[modifyIndex] =
                stepG(h[hIndex[0]], h[hIndex[1]], h[hIndex[2]], h[hIndex[3]], input[inputIndex], shl, roundVal[roundIndex].toInt())

        // Reaching step 31 ends this phase; HashMethodH continues at step 32.
        if (roundIndex >= 31) {
            HashMethodH().call(input, h, roundVal, roundIndex + 1)
        } else {
            call(input, h, roundVal, roundIndex + 1)
        }
    }

    companion object {
        /**
         * Shifts are chosen by roundIndex % 4 and repeat every four steps.
         */
        private val F_SHL = intArrayOf(0x5, 0x9, 0xe, 0x14)

        private val INPUT_ORDER = intArrayOf(
            0x1, 0x6, 0xb, 0x0,
            0x5, 0xa, 0xf, 0x4,
            0x9, 0xe, 0x3, 0x8,
            0xd, 0x2, 0x7, 0xc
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
