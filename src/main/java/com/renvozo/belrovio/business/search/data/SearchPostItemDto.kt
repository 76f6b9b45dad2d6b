/*
 * Holds one post entry of the bead-pattern search response, decoded with kotlinx.serialization.
 * Fields with defaults may be absent from the JSON. patternId, title, uid and nickname have no
 * default, so decoding fails if any of them is missing.
 */
package com.renvozo.belrovio.business.search.data

import com.renvozo.belrovio.business.community.data.BeadPatternCoverImageDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SearchPostItemDto(
    @SerialName("pattern_id")
    val patternId: String,
    val title: String,
    @SerialName("cover_image")
    val coverImages: List<BeadPatternCoverImageDto> = emptyList(),
    @SerialName("patterns_url")
    val patternsUrl: String = "",
    val uid: String,
    val nickname: String,
    val avatar: String = "",
    val description: String = "",
    @SerialName("like_num")
    val likeCount: Long = 0L,
    val width: Int = 0,
    val height: Int = 0,
    @SerialName("is_like")
    val liked: Boolean = false
)
