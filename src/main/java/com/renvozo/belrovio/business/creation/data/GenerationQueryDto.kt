/*
 * Wraps a decoded list of GenerationDto, which is empty when the list key is absent.
 */
package com.renvozo.belrovio.business.creation.data

import kotlinx.serialization.Serializable

@Serializable
data class GenerationQueryDto(
    val list: List<GenerationDto> = emptyList()
)
