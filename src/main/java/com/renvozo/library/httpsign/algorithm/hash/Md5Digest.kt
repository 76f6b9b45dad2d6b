/*
 * A streaming digest contract. begin (re)initialises the state, update can then feed bytes any
 * number of times, and digest pads the data and returns the 16-byte result.
 */
package com.renvozo.library.httpsign.algorithm.hash

interface Md5Digest {
    
    fun begin(): Md5Digest {
        begin(null, null, null)
        return this
    }
    
    /**
     * A null argument keeps the implementation's current setting, so the no-argument begin reuses
     * whatever an earlier call chose.
     */
    fun begin(
        magicArray: Array<String>? = null,
        numberDecoder: NumberDecoder? = null,
        constGenerator: ConstGenerator? = null
    ): Md5Digest
    
    fun update(input: ByteArray): Md5Digest {
        return update(input, 0, input.size)
    }
    
    fun update(input: ByteArray, offset: Int, len: Int): Md5Digest
    
    fun digest(): ByteArray
    
    companion object {
        @JvmStatic
        fun newInstance(): Md5Digest {
            return Md5DigestImpl()
        }
    }
}
