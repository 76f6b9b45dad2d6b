/*
 * A serializable follow response mapping followed_uid to followedUid, with action and status as
 * required integers.
 */
package com.renvozo.belrovio.business.profile.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserFollowResultDto(
    @SerialName("followed_uid") val followedUid: String,
    val action: Int,
    val status: Int,
)
