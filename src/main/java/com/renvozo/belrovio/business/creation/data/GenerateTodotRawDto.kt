package com.renvozo.belrovio.business.creation.data

import kotlinx.serialization.Serializable

/**
 * A payload with no parameter field still decodes, leaving parameter null.
 */
@Serializable
data class GenerateTodotRawDto(
    val parameter: GenerateTodotParameterDto? = null,
)
