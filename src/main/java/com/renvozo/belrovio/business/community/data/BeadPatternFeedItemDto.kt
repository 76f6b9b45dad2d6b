/*
 * Maps one feed entry from snake_case JSON keys onto Kotlin properties through SerialName.
 */
package com.renvozo.belrovio.business.community.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing pattern_id, uid, nickname, title, like_num or is_like makes decoding fail; other
 * absent keys fall back to empty strings, an empty cover list, or zero width and height.
 */
@Serializable
internal data class BeadPatternFeedItemDto(
    @SerialName("pattern_id")
    val patternId: Long,
    @SerialName("uid")
    val uid: String,
    @SerialName("nickname")
    val nickname: String,
    @SerialName("avatar")
    val avatar: String = "",
    @SerialName("title")
    val title: String,
    @SerialName("cover_image")
    val coverImages: List<BeadPatternCoverImageDto> = emptyList(),
    @SerialName("patterns_url")
    val patternsUrl: String = "",
    @SerialName("thumbnail_patterns_url")
    val thumbnailPatternsUrl: String = "",
    @SerialName("width")
    val width: Int = 0,
    @SerialName("height")
    val height: Int = 0,
    @SerialName("like_num")
    val likeCount: Long,
    @SerialName("is_like")
    val liked: Boolean
)
