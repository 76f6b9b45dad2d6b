package com.renvozo.belrovio.business.creation.data

import kotlinx.serialization.Serializable

/**
 * A payload with no extra or parameter field still decodes, leaving them null.
 */
@Serializable
data class GenerateTodotRawDto(
    val extra: GenerateTodotExtraDto? = null,
    val parameter: GenerateTodotParameterDto? = null,
)
