/*
 * A serializable relationship entry: avatar and description default to empty, and the three follow
 * flags (is_follow, is_following, is_mutual_follow) stay null when absent, so a missing flag
 * differs from false.
 */
package com.renvozo.belrovio.business.profile.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RelationshipItemDto(
    val uid: String,
    val nickname: String,
    val avatar: String = "",
    val description: String = "",
    @SerialName("is_follow") val isFollowing: Boolean? = null,
    @SerialName("is_following") val viewerFollowing: Boolean? = null,
    @SerialName("is_mutual_follow") val mutualFollowing: Boolean? = null,
)
