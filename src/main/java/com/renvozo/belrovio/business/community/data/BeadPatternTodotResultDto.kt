/*
 * Holds integer counts keyed by string plus a total bead count; missing fields decode to an empty
 * map and zero.
 */
package com.renvozo.belrovio.business.community.data

import kotlinx.serialization.Serializable

@Serializable
data class BeadPatternTodotResultDto(
    val colorCounts: Map<String, Int> = emptyMap(),
    val totalBeadCount: Long = 0L,
) {
    override fun toString(): String =
        "BeadPatternTodotResultDto(colorCounts=$colorCounts, totalBeadCount=$totalBeadCount)"
}
