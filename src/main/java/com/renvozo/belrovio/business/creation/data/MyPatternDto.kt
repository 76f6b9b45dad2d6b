/*
 * Holds one pattern record decoded from JSON with kotlinx.serialization, mapping the snake_case
 * keys onto camelCase properties through @SerialName. Every property has a default, so a key
 * missing from the input yields zero, an empty string or null instead of failing the decode. The
 * source field stays a raw JsonElement, so callers must interpret its shape themselves.
 */
package com.renvozo.belrovio.business.creation.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Counts are Long, while published status, unlock type and unlock coin are plain Int values passed
 * through as received; the timestamps stay unparsed strings.
 */
@Serializable
data class MyPatternDto(

    @SerialName("creation_id")
    val creationId: Long = 0L,
    @SerialName("pattern_id")
    val patternId: Long = 0L,
    @SerialName("item_id")
    val itemId: Long = 0L,
    @SerialName("uid")
    val uid: String = "",

    @SerialName("title")
    val title: String = "",
    @SerialName("description")
    val description: String = "",

    @SerialName("nickname")
    val nickname: String = "",
    @SerialName("avatar")
    val avatar: String = "",

    @SerialName("patterns_uri")
    val patternsUri: String = "",
    @SerialName("thumbnail_patterns_uri")
    val thumbnailPatternsUri: String = "",
    @SerialName("patterns_url")
    val patternsUrl: String = "",
    @SerialName("thumbnail_patterns_url")
    val thumbnailPatternsUrl: String = "",
    @SerialName("width")
    val width: Int = 0,
    @SerialName("height")
    val height: Int = 0,

    @SerialName("bead_pattern_work_url")
    val beadPatternWorkUrl: String = "",
    @SerialName("bead_pattern_bead_url")
    val beadPatternBeadUrl: String = "",
    @SerialName("bead_pattern_detail_url")
    val beadPatternDetailUrl: String = "",

    @SerialName("is_published")
    val publishedStatus: Int = 0,

    @SerialName("like_num")
    val likeCount: Long = 0,
    @SerialName("collect_num")
    val collectionCount: Long = 0,
    @SerialName("unlock_num")
    val unlockCount: Long = 0,
    @SerialName("unlock_type")
    val unlockType: Int = 0,
    @SerialName("unlock_coin")
    val unlockCoin: Int = 0,

    @SerialName("source")
    val source: JsonElement? = null,

    @SerialName("published_at")
    val publishedAt: String = "",
    @SerialName("created_at")
    val createdAt: String = "",
    @SerialName("updated_at")
    val updatedAt: String = ""

) {
    // The serialization plugin attaches the generated serializer() to this companion, so
    // MyPatternDto.serializer() still resolves although the body declares nothing.
    companion object {
    }

}
