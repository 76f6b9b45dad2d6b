/*
 * Pairs required extra and parameter sections, and decoding fails if either key is missing.
 */
package com.renvozo.belrovio.business.creation.data

import kotlinx.serialization.Serializable

@Serializable
data class TodotRawDto(
    val extra: TodotExtraDto,
    val parameter: TodotParameterDto
)
