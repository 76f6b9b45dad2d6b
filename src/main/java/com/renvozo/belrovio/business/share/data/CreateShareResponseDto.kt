/*
 * Decodes a share code, its link text and an integer type from JSON; all three keys are required
 * because none has a default.
 */
package com.renvozo.belrovio.business.share.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreateShareResponseDto(
    @SerialName("share_code")
    val shareCode: String,
    @SerialName("share_link_text")
    val shareLinkText: String,
    val type: Int
)
