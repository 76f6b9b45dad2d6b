package com.renvozo.library.analytics.base.utils

import java.security.SecureRandom
import java.util.concurrent.atomic.AtomicInteger

/**
 * Random values of the analytics SDK: hex strings (the digits HexUtil reads) and ids that are
 * random at start and then count up for the life of the process.
 */
object RandomUtil {
    private val random = SecureRandom()
    private val appLifeId = AtomicInteger(random.nextInt(Int.MAX_VALUE / 2))

    @JvmStatic
    fun generateString(length: Int): String {
        val digits = "0123456789ABCDEF"
        return String(CharArray(length) { digits[random.nextInt(16)] })
    }

    @JvmStatic
    fun getHighAppLifeRandomIntAndIncreaseId(): Long = appLifeId.incrementAndGet().toLong()
}
