/*
 * Turns an encoded string into a Long; Md5DigestImpl uses it to derive its initial state words.
 */
package com.renvozo.library.httpsign.algorithm.hash

interface NumberDecoder {
    fun decode(str: String): Long
}
