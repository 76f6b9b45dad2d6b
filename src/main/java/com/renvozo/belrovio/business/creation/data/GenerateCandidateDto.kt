/*
 * Maps one generated candidate's snake_case JSON keys to camelCase properties for
 * kotlinx.serialization, and keeps status as a raw JsonElement so that any JSON shape decodes.
 */
package com.renvozo.belrovio.business.creation.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * itemId and algorithmType have no default, so decoding fails when either key is absent; other
 * missing keys fall back to 0, empty strings or null.
 */
@Serializable
data class GenerateCandidateDto(
    @SerialName("item_id")
    val itemId: Long,
    @SerialName("creation_id")
    val creationId: Long = 0,
    @SerialName("algorithm_type")
    val algorithmType: Int,
    @SerialName("status")
    val status: JsonElement? = null,
    @SerialName("patterns_uri")
    val patternsUri: String = "",
    @SerialName("thumbnail_patterns_uri")
    val thumbnailPatternsUri: String = "",
    @SerialName("patterns_url")
    val patternsUrl: String = "",
    @SerialName("thumbnail_patterns_url")
    val thumbnailPatternsUrl: String = "",
    @SerialName("bead_pattern_work_url")
    val beadPatternWorkUrl: String = "",
    @SerialName("bead_pattern_bead_url")
    val beadPatternBeadUrl: String = "",
    @SerialName("updated_at")
    val updatedAt: String? = null,
)
