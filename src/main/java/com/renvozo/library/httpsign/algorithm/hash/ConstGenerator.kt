/*
 * Supplies the 64 per-step constants plus a 64-entry index order; Md5DigestImpl.reset indexes both
 * arrays with every value 0..63.
 */
package com.renvozo.library.httpsign.algorithm.hash

interface ConstGenerator {
    fun generate(): Pair<LongArray, IntArray>
}
