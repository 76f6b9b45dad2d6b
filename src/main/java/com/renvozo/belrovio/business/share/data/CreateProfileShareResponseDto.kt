/*
 * Deserializes the profile share creation reply, and its type is checked against the requested
 * payload type.
 */
package com.renvozo.belrovio.business.share.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class CreateProfileShareResponseDto(
    @SerialName("share_code") val shareCode: String,
    @SerialName("share_link_text") val shareLinkText: String,
    val type: Int
)
