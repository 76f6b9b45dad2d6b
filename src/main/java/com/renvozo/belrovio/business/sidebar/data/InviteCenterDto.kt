/*
 * Invite-center response holding an invite code, bound users, their count and an optional inviter.
 */
package com.renvozo.belrovio.business.sidebar.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent binders decode as an empty list and absent bound_inviter as null, while invite_code and
 * bind_count must be present.
 */
@Serializable
data class InviteCenterDto(
    @SerialName("invite_code") val inviteCode: String,
    val binders: List<InviteUserDto> = emptyList(),
    @SerialName("bind_count") val bindCount: Int,
    @SerialName("bound_inviter") val boundInviter: BoundInviterDto? = null,
)
