/*
 * Holds a bead result of string-keyed counts, grid dimensions, nested string lists of mapped pixel
 * data and a total.
 */
package com.renvozo.belrovio.business.creation.data

import kotlinx.serialization.Serializable

/**
 * With no SerialName annotations or defaults, the JSON must supply every camelCase key.
 */
@Serializable
data class TodotResultDto(
    val colorCounts: Map<String, Int>,
    val gridDimensions: TodotGridDimensionsDto,
    val mappedPixelData: List<List<String>>,
    val totalBeadCount: Int
)
