/*
 * Decodes a user record with invite code and integer reward points; snake_case keys map through
 * SerialName, and a missing avatar or created_at decodes as an empty string.
 */
package com.renvozo.belrovio.business.sidebar.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BoundInviterDto(
    val uid: String,
    val nickname: String,
    val avatar: String = "",
    @SerialName("invite_code") val inviteCode: String,
    @SerialName("reward_points") val rewardPoints: Int,
    @SerialName("created_at") val createdAt: String = "",
)
