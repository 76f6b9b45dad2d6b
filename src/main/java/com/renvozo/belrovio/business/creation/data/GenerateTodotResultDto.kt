/*
 * Serializable generation result in which every absent key decodes to an empty map or list, null
 * grid dimensions, or a zero bead count.
 */
package com.renvozo.belrovio.business.creation.data

import kotlinx.serialization.Serializable

@Serializable
data class GenerateTodotResultDto(
    val colorCounts: Map<String, Int> = emptyMap(),
    val gridDimensions: GenerateTodotGridDimensionsDto? = null,
    val mappedPixelData: List<List<String>> = emptyList(),
    val totalBeadCount: Long = 0,
)
