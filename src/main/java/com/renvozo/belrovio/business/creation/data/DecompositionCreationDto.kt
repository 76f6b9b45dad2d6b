/*
 * Maps a creation's snake_case JSON keys to camelCase properties for kotlinx.serialization.
 */
package com.renvozo.belrovio.business.creation.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All properties have defaults, so missing keys decode as 0 or an empty string.
 */
@Serializable
data class DecompositionCreationDto(
    @SerialName("creation_id")
    val creationId: Long = 0,
    @SerialName("patterns_uri")
    val patternsUri: String = "",
    @SerialName("patterns_url")
    val patternsUrl: String = "",
    @SerialName("bead_pattern_work_url")
    val beadPatternWorkUrl: String = "",
    @SerialName("bead_pattern_bead_url")
    val beadPatternBeadUrl: String = "",
)
