package com.renvozo.belrovio.business.community.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 解锁结果的 Data 层 DTO。
 */
@Serializable
data class PatternUnlockResultDto(
    @SerialName("pattern_id") val patternId: Long,
    @SerialName("origin_pattern_id") val originPatternId: Long = 0L,
    @SerialName("is_unlocked") val unlocked: Boolean,
    @SerialName("unlock_type") val unlockType: Int,
    @SerialName("required_points") val requiredPoints: Int,
    @SerialName("unlock_id") val unlockId: Long,
    @SerialName("bead_pattern_detail_url") val beadPatternDetailUrl: String = "",
)
