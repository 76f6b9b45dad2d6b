/*
 * A step of the 64-step block compression; the static call starts at step 0 in HashMethodF, which
 * then hands control on to G, H and I.
 */
package com.renvozo.library.httpsign.algorithm.hash

internal interface HashMethod {
    fun call(input: IntArray, h: IntArray, roundVal: LongArray, roundIndex: Int)

    companion object {
        @JvmStatic
        fun call(input: IntArray, h: IntArray, roundVal: LongArray) {
            HashMethodF().call(input, h, roundVal, 0)
        }
    }
}
