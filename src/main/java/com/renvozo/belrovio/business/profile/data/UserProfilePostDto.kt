/*
 * Decodes one post in a profile's post list from JSON, mapping its snake_case keys to Kotlin names
 * through SerialName.
 */
package com.renvozo.belrovio.business.profile.data

import com.renvozo.belrovio.business.community.data.BeadPatternCoverImageDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys with defaults may be absent and decode as empty text, zero size or no cover images;
 * patternId, uid, title, likeCount and liked are required.
 */
@Serializable
data class UserProfilePostDto(
    @SerialName("pattern_id") val patternId: Long,
    val uid: String,
    val nickname: String = "",
    val avatar: String = "",
    val title: String,
    @SerialName("cover_image") val coverImages: List<BeadPatternCoverImageDto> = emptyList(),
    @SerialName("patterns_url") val patternsUrl: String = "",
    @SerialName("thumbnail_patterns_url") val thumbnailPatternsUrl: String = "",
    val width: Int = 0,
    val height: Int = 0,
    @SerialName("like_num") val likeCount: Long,
    @SerialName("is_like") val liked: Boolean,
)
