/*
 * A collect result whose three fields have no defaults, so JSON missing any of them fails to
 * decode.
 */
package com.renvozo.belrovio.business.community.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PatternCollectResultDto(
    @SerialName("pattern_id") val patternId: Long,
    val action: Int,
    val status: Int,
)
