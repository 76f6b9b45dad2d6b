/*
 * Decodes a Long relation_id paired with an invite_code string; neither has a default, so both
 * keys must be present.
 */
package com.renvozo.belrovio.business.sidebar.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class InviteBindDto(
    @SerialName("relation_id") val relationId: Long,
    @SerialName("invite_code") val inviteCode: String,
)
