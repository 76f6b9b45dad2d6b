/*
 * Runs steps 32..47 with an XOR of the three non-target words. Slot selection and recursion follow
 * the F and G phases. After step 47 it passes control to HashMethodI.
 */
package com.renvozo.library.httpsign.algorithm.hash

/**
 * x ^ y ^ z
 *
 * steps 32..47, input -> 5,8,11,14 -> 1,4,7,10 -> 13,0,3,6 -> 9,12,15,2
 */
internal class HashMethodH : HashMethod {

    private fun hFunc(x: Int, y: Int, z: Int): Int = x xor y xor z

    private fun stepH(a: Int, b: Int, c: Int, d: Int, x: Int, shl: Int, t: Int): Int {
        // XOR mixing, then the same wrapping add, rotation and addition of b as the other phases.
        return hFunc(b, c, d).let { a + it + x + t }.let { Bits.leftRotate(it, shl) }.let { it + b }
    }

    override fun call(input: IntArray, h: IntArray, roundVal: LongArray, roundIndex: Int) {
        val shl = F_SHL[roundIndex % 4]
        // For example, step 32 reads input word 5 with shift 4 and writes h[0]. Step 34 reads word
        // 11 with shift 16 and writes h[2], using a=h[2], b=h[3], c=h[0], d=h[1].
        val inputIndex = INPUT_ORDER[roundIndex % 16]

        val modifyIndex = MODIFY_ORDER[roundIndex % 4]

        val hIndex = H_ORDER[roundIndex % 4]
        h[modifyIndex] =
                stepH(h[hIndex[0]], h[hIndex[1]], h[hIndex[2]], h[hIndex[3]], input[inputIndex], shl, roundVal[roundIndex].toInt())

        // Step 47 closes this phase, and HashMethodI takes step 48.
        if (roundIndex >= 47) {
            HashMethodI().call(input, h, roundVal, roundIndex + 1)
        } else {
            call(input, h, roundVal, roundIndex + 1)
        }
    }


    companion object {
        /**
         * Shifts here are 4, 11, 16 and 23.
         */
        private val F_SHL = intArrayOf(0x4, 0xb, 0x10, 0x17)

        private val INPUT_ORDER = intArrayOf(
            0x5, 0x8, 0xb, 0xe,
            0x1, 0x4, 0x7, 0xa,
            0xd, 0x0, 0x3, 0x6,
            0x9, 0xc, 0xf, 0x2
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
