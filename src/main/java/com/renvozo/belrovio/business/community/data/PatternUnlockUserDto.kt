/*
 * Serializable user record in which only uid and nickname are required; JSON key is_follow fills
 * isFollowing.
 */
package com.renvozo.belrovio.business.community.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class PatternUnlockUserDto(
    val uid: String,
    val nickname: String,
    val avatar: String = "",
    val description: String = "",
    @SerialName("is_follow")
    val isFollowing: Boolean = false,
)
