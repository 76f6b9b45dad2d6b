/*
 * Builds the same pair as ConstGeneratorImpl but uses |cos(k+1)| and a different shuffle, so the
 * constants and the index order both differ.
 */
package com.renvozo.library.httpsign.algorithm.hash

class ConstGeneratorImplA : ConstGenerator {
    override fun generate(): Pair<LongArray, IntArray> {
        val randomNumbers = IntArray(64)
        for (i in randomNumbers.indices) {
            randomNumbers[i] = i
        }
        var q = 1L
        for (i in randomNumbers.indices) {
            // 9876 % 64 is 20, so step i swaps slots i and (i+20) % 64.
            val index = (i + 9876) % 64
            val tmp = randomNumbers[index]
            randomNumbers[index] = randomNumbers[i]
            randomNumbers[i] = tmp

            // After the loop q is 2^32, the same as in ConstGeneratorImpl.
            if (i % 2 == 0) q *= 2
        }
        val md5IndexArray = LongArray(64)
        for (index in randomNumbers) {
            // The 2^32 scale keeps each value below 2^32, so the later toInt keeps all of its
            // bits; index 0 gives about 2.32e9.
            md5IndexArray[index] = (Math.abs(Math.cos((index + 1).toDouble())) * q).toLong()
        }
        return md5IndexArray to randomNumbers
    }

}
