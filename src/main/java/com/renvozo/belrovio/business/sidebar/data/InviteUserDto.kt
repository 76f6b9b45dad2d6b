/*
 * One user entry in InviteCenterDto.binders, carrying reward points.
 */
package com.renvozo.belrovio.business.sidebar.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent avatar and created_at decode as empty strings, while uid, nickname and reward_points must
 * be present.
 */
@Serializable
data class InviteUserDto(
    val uid: String,
    val nickname: String,
    val avatar: String = "",
    @SerialName("reward_points") val rewardPoints: Int,
    @SerialName("created_at") val createdAt: String = "",
)
