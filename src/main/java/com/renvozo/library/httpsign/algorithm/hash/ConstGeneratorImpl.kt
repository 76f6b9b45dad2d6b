/*
 * Builds 64 step constants as the truncated value of |sin(k+1)| times q, together with a shuffled
 * index order that is always a permutation of 0..63.
 */
package com.renvozo.library.httpsign.algorithm.hash

class ConstGeneratorImpl : ConstGenerator {
    override fun generate(): Pair<LongArray, IntArray> {
        val randomNumbers = IntArray(64)
        for (i in randomNumbers.indices) {
            randomNumbers[i] = i
        }
        var q = 1L
        for (i in randomNumbers.indices) {
            // 6789 % 64 is 5, so step i swaps slots i and (i+5) % 64; swaps only reorder the
            // values, so none is lost or duplicated.
            val index = (i + 6789) % 64
            val tmp = randomNumbers[index]
            randomNumbers[index] = randomNumbers[i]
            randomNumbers[i] = tmp

            // q doubles on each of the 32 even values of i, so it ends at 2^32.
            if (i % 2 == 0) q *= 2
        }
        val md5IndexArray = LongArray(64)
        // Every index is written exactly once, so the visiting order does not change the result;
        // index 0 gives about 3.61e9.
        for (index in randomNumbers) {
            md5IndexArray[index] = (Math.abs(Math.sin((index + 1).toDouble())) * q).toLong()
        }
        return md5IndexArray to randomNumbers
    }
}
