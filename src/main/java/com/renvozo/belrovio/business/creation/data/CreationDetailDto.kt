package com.renvozo.belrovio.business.creation.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * 创作详情 DTO。
 *
 * @property creationId 创作 ID
 * @property itemId 任务 ID
 * @property title 创作标题
 * @property patternsUri patterns URI
 * @property patternsUrl patterns URL
 * @property beadPatternWorkUrl 工作图 URL
 * @property todotRaw 原始载荷
 */
@Serializable
data class CreationDetailDto(
    @SerialName("creation_id")
    val creationId: Long,
    @SerialName("item_id")
    val itemId: Long = 0L,
    @SerialName("title")
    val title: String = "",
    @SerialName("patterns_uri")
    val patternsUri: String,
    @SerialName("patterns_url")
    val patternsUrl: String,
    @SerialName("bead_pattern_work_url")
    val beadPatternWorkUrl: String,
    @SerialName("bead_pattern_bead_url")
    val beadPatternBeadUrl: String = "",
    @SerialName("brand_type")
    val brandType: JsonElement? = null,
    @SerialName("todot_raw")
    val todotRaw: GenerateTodotRawDto? = null,
    @SerialName("updated_at")
    val updatedAt: String = "",
)
