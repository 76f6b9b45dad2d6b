package com.renvozo.library.httpsign.algorithm.hash

/**
 * y ^ (x | ~ z)
 *
 * steps 48..63, input -> 0,7,14,5 -> 12,3,10,1 -> 8,15,6,13 -> 4,11,2,9
 */
internal class HashMethodI : HashMethod {

    private fun iFunc(x: Int, y: Int, z: Int): Int = y xor (x or z.inv())

    private fun stepI(a: Int, b: Int, c: Int, d: Int, x: Int, shl: Int, t: Int): Int {
        // The mixing result feeds the same wrapping sum, rotation and addition of b.
        return iFunc(b, c, d).let { a + it + x + t }.let { Bits.leftRotate(it, shl) }.let { it + b }
    }

    override fun call(input: IntArray, h: IntArray, roundVal: LongArray, roundIndex: Int) {
        val shl = F_SHL[roundIndex % 4]
        // For example, step 63 reads input word 9 with shift 21 and writes h[1], using a=h[1],
        // b=h[2], c=h[3], d=h[0].
        val inputIndex = INPUT_ORDER[roundIndex % 16]

        val modifyIndex = MODIFY_ORDER[roundIndex % 4]

        val hIndex = H_ORDER[roundIndex % 4]
        h[modifyIndex] =
                stepI(h[hIndex[0]], h[hIndex[1]], h[hIndex[2]], h[hIndex[3]], input[inputIndex], shl, roundVal[roundIndex].toInt())

        // Step 63 is the final step, so this method returns without further recursion.
        if (roundIndex >= 63) {
            // last step, nothing follows
        } else {
            call(input, h, roundVal, roundIndex + 1)
        }
    }

    companion object {
        private val F_SHL = intArrayOf(0x6, 0xa, 0xf, 0x15)

        private val INPUT_ORDER = intArrayOf(
            0x0, 0x7, 0xe, 0x5,
            0xc, 0x3, 0xa, 0x1,
            0x8, 0xf, 0x6, 0xd,
            0x4, 0xb, 0x2, 0x9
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
