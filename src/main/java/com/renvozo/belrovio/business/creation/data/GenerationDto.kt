/*
 * Maps one snake_case generation record onto Kotlin fields through SerialName; only generate_id
 * has no default, so a payload lacking it fails to decode while every other key falls back to its
 * default.
 */
package com.renvozo.belrovio.business.creation.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * remainMakeTimes and status stay raw JsonElement, so any JSON type decodes there; list and items
 * are separate keys, each defaulting to empty.
 */
@Serializable
data class GenerationDto(
    @SerialName("generate_id")
    val generateId: Long,
    @SerialName("remain_make_times")
    val remainMakeTimes: JsonElement? = null,
    val status: JsonElement? = null,
    @SerialName("original_image")
    val originalImageUri: String = "",
    @SerialName("original_image_url")
    val originalImageUrl: String = "",
    val source: String? = null,
    @SerialName("created_at")
    val createdAt: String? = null,
    @SerialName("updated_at")
    val updatedAt: String? = null,
    val list: List<GenerateCandidateDto> = emptyList(),
    val items: List<GenerateCandidateDto> = emptyList(),
)
