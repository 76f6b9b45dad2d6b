/*
 * One page of generation records; page and limit are required, while list defaults to empty.
 */
package com.renvozo.belrovio.business.creation.data

import kotlinx.serialization.Serializable

@Serializable
data class GenerationHistoryDto(
    val list: List<GenerationDto> = emptyList(),
    val page: Int,
    val limit: Int,
)
