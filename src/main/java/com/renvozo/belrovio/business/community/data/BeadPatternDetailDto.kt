package com.renvozo.belrovio.business.community.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BeadPatternDetailDto(
    @SerialName("pattern_id") val patternId: Long,
    @SerialName("uid") val uid: String,
    @SerialName("nickname") val nickname: String,
    @SerialName("avatar") val avatar: String = "",
    @SerialName("city") val city: String = "",
    @SerialName("title") val title: String,
    @SerialName("description") val description: String = "",
    @SerialName("patterns_uri") val patternsUri: String = "",
    @SerialName("patterns_url") val patternsUrl: String = "",
    @SerialName("cover_image") val coverImages: List<BeadPatternCoverImageDto> = emptyList(),
    @SerialName("bead_pattern_detail_url") val beadPatternDetailUrl: String = "",
    @SerialName("thumbnail_patterns_uri") val thumbnailPatternsUri: String = "",
    @SerialName("thumbnail_patterns_url") val thumbnailPatternsUrl: String = "",
    @SerialName("width") val width: Int = 0,
    @SerialName("height") val height: Int = 0,
    @SerialName("is_like") val liked: Boolean,
    @SerialName("is_collect") val collected: Boolean,
    @SerialName("is_unlocked") val unlocked: Boolean,
    @SerialName("is_follow") val authorFollowing: Boolean,
    @SerialName("is_published") val publishedStatus: Int,
    @SerialName("copyright_type") val copyrightType: Int,
    @SerialName("declare_info") val declaration: BeadPatternDeclarationDto = BeadPatternDeclarationDto(),
    @SerialName("like_num") val likeCount: Long,
    @SerialName("collect_num") val collectionCount: Long,
    @SerialName("unlock_num") val unlockCount: Long,
    @SerialName("unlock_type") val unlockType: Int,
    @SerialName("unlock_coin") val requiredPoints: Int,
    @SerialName("published_at") val publishedAt: String,
    @SerialName("todot_raw") val todotRaw: BeadPatternTodotRawDto? = null
)
