/*
 * Decodes a publish result (ids, URI, integer status, title and timestamp) from snake_case JSON
 * keys through kotlinx.serialization.
 */
package com.renvozo.belrovio.business.publish.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys fall back to zero or an empty string, so a partial payload still decodes.
 */
@Serializable
data class PublishPatternResponseDto(
    @SerialName("pattern_id")
    val patternId: Long = 0,
    @SerialName("creation_id")
    val creationId: Long = 0,
    @SerialName("patterns_uri")
    val patternsUri: String = "",
    @SerialName("is_published")
    val publishedStatus: Int = 0,
    val title: String = "",
    @SerialName("published_at")
    val publishedAt: String = "",
)
