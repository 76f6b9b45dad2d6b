/*
 * Decodes one generation item's detail with kotlinx.serialization, mapping each snake_case JSON
 * key to a camelCase property through @SerialName.
 */
package com.renvozo.belrovio.business.creation.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Every property has a default, so a JSON object that lacks a key decodes to 0, an empty string or
 * null instead of failing. Status stays a raw JsonElement, so its JSON type is not fixed until a
 * caller reads it.
 */
@Serializable
data class GenerationItemDetailDto(
    @SerialName("item_id")
    val itemId: Long = 0,
    @SerialName("generate_id")
    val generateId: Long = 0,
    @SerialName("creation_id")
    val creationId: Long = 0,
    @SerialName("algorithm_type")
    val algorithmType: Int = 0,
    @SerialName("status")
    val status: JsonElement? = null,
    @SerialName("msg_id")
    val msgId: String = "",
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
    val updatedAt: String = ""
)
