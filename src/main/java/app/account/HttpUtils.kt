/*
 * Small helpers: a power-of-two table size for a load factor, whitespace scanning over a range, an
 * integer hash mixer, and wrapping an InputStream with Dispatchers.IO.
 */
package app.account

import java.io.InputStream
import kotlinx.coroutines.Dispatchers

internal fun tableSizeFor(load: Double, expected: Int): Int {
    val target = maxOf(expected, 2)
    val bits = Integer.highestOneBit(target)
    // bits is the largest power of two not above target, and it doubles when target exceeds
    // load*bits. For example, load 0.75 and expected 10 give bits 8, and 10 > 6, so the result is
    // 16. If doubling overflows to zero or below, 1 shl 30 is returned.
    return if (target > (load * bits).toInt()) (bits shl 1).takeIf { it > 0 } ?: (1 shl 30) else bits
}

/**
 * Returns the index where whitespace begins, or range.b if there is none, and leaves range
 * untouched.
 */
internal fun skipToken(input: io.ktor.http.cio.internals.b_2, range: io.ktor.http.cio.internals.e_2): Int {
    var start = range.a
    val end = range.b
    if (start < end && !input[start].isWhitespace()) {
        do {
            start++
        } while (start < end && !input[start].isWhitespace())
    }
    return start
}

/**
 * Unlike skipToken, this writes the advanced position back into range.a, and only when it moved.
 */
internal fun skipSpaces(input: io.ktor.http.cio.internals.b_2, range: io.ktor.http.cio.internals.e_2) {
    var start = range.a
    val end = range.b
    if (start < end && input[start].isWhitespace()) {
        do {
            start++
        } while (start < end && input[start].isWhitespace())
        range.a = start
    }
}

internal fun Int.mixHash(): Int {
    val firstMultiplier = -862048943
    val secondMultiplier = 461845907
    var x1 = this
    x1 *= firstMultiplier
    x1 = x1.rotateLeft(15)
    x1 *= secondMultiplier
    return x1
}

/**
 * null hashes to 0, and mixHash keeps 0 as 0.
 */
internal fun Any?.hashOf(): Int = hashCode().mixHash()

internal fun InputStream.toByteReadChannel(): io.ktor.utils.io.jvm.javaio.b_2 {
    val wrapped = kotlinx.io.b_2(this)
    return io.ktor.utils.io.jvm.javaio.b_2(wrapped, Dispatchers.IO)
}
