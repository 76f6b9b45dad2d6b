/*
 * Parses a version string into digit segments and orders versions numerically, segment by segment.
 */
package com.renvozo.belrovio.business.update.repository

/**
 * Dotted numeric app version; a build suffix in parentheses is ignored.
 */
class AppVersion(rawValue: String) : Comparable<AppVersion> {

    private val segments: List<String>

    init {
        val version = rawValue.trim().substringBefore('(').trim()
        val parsedSegments = version
            .split('.')
            .map { segment ->
                require(
                    segment.isNotEmpty() &&
                        segment.all { character -> character in '0'..'9' }
                ) { "版本号格式无效" }
                // Leading zeros are dropped, so 02 becomes 2 and 000 becomes 0.
                segment.trimStart('0').ifEmpty { "0" }
            }
        segments = parsedSegments
    }

    override fun compareTo(other: AppVersion): Int {
        val maxSize = maxOf(segments.size, other.segments.size)
        for (index in 0 until maxSize) {
            // Missing segments count as 0, so 1.2 equals 1.2.0.
            val currentSegment = segments.getOrElse(index) { "0" }
            val otherSegment = other.segments.getOrElse(index) { "0" }
            // Digit strings are compared without numeric overflow: the longer one is larger, so 10
            // beats 9, and equal lengths compare character by character.
            val result = if (currentSegment.length != otherSegment.length) {
                currentSegment.length.compareTo(otherSegment.length)
            } else {
                currentSegment.compareTo(otherSegment)
            }
            if (result != 0) return result
        }
        return 0
    }
}
