/*
 * Decodes one user profile from JSON: the header fields plus a page of UserProfilePostDto posts,
 * along with its tab, page and limit values.
 */
package com.renvozo.belrovio.business.profile.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * If avatar, city or description is absent it decodes as an empty string; any other missing key
 * makes decoding fail.
 */
@Serializable
data class UserProfileDto(
    val uid: String,
    val nickname: String,
    val avatar: String = "",
    val city: String = "",
    val description: String = "",
    @SerialName("is_self") val isSelf: Boolean,
    @SerialName("is_follow") val following: Boolean,
    @SerialName("total_pattern") val postCount: Long,
    @SerialName("follow_num") val followingCount: Long,
    @SerialName("fans_num") val followerCount: Long,
    @SerialName("like_num") val likeCount: Long,
    val tab: Int,
    val list: List<UserProfilePostDto>,
    val page: Int,
    val limit: Int,
)
