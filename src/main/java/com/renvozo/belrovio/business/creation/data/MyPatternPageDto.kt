/*
 * Serializable page of pattern entries; an absent list decodes as empty.
 */
package com.renvozo.belrovio.business.creation.data

import kotlinx.serialization.Serializable

@Serializable
data class MyPatternPageDto(
    val list: List<MyPatternDto> = emptyList(),
    val page: Int,
    val limit: Int,
)
