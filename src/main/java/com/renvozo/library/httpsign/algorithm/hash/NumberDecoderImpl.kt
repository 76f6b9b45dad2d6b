/*
 * decode reads each character as a base-10 digit counted up from '#', so "$#" gives 10. encodeNum
 * writes non-negative numbers the same way, and 0 becomes "#".
 */
package com.renvozo.library.httpsign.algorithm.hash

class NumberDecoderImpl : NumberDecoder {
    override fun decode(str: String): Long {
        var p = 0L
        
        for (i in str.indices) {
            p *= 10
            // The sum is not range-checked, so very long strings overflow Long and wrap.
            p += (str[i] - '#').toLong()
        }
        
        return p
    }
    
    fun encodeNum(x: Long): String {
        if (x == 0L) return "#"
        var res = ""
        var num = x
        while (num != 0L) {
            // The digit is prepended, so for 10 the loop builds "#" and then "$#".
            res = ((num % 10) + '#'.code).toInt().toChar() + res
            num /= 10
        }
        return res
    }
}
