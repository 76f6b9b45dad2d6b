package com.renvozo.belrovio.business.sidebar.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** `user_notification_unread`: the total and each category's unread count. */
@Serializable
data class UnreadCountDto(
    @SerialName("unread_count") val unreadCount: Long = 0,
    @SerialName("like_collect_unread_count") val likeCollectUnreadCount: Long = 0,
    @SerialName("follow_unread_count") val followUnreadCount: Long = 0,
    @SerialName("unlock_unread_count") val unlockUnreadCount: Long = 0,
    @SerialName("inbox_unread_count") val inboxUnreadCount: Long = 0,
    @SerialName("takedown_unread_count") val takedownUnreadCount: Long = 0,
    @SerialName("activity_unread_count") val activityUnreadCount: Long = 0,
)

/** `user_notification_feed` without a version: one category's page. */
@Serializable
data class NotificationFeedDto(
    val list: List<NotificationDto> = emptyList(),
    val page: Int,
    val limit: Int,
)

/** The official groups of a version-2 `user_notification_feed` page. */
@Serializable
data class OfficialNotificationGroupsDto(
    val activity: List<NotificationDto> = emptyList(),
    val inbox: List<NotificationDto> = emptyList(),
    val takedown: List<NotificationDto> = emptyList(),
)

/** `user_notification_feed` with version 2. */
@Serializable
data class OfficialNotificationFeedDto(
    val groups: OfficialNotificationGroupsDto = OfficialNotificationGroupsDto(),
    val page: Int,
    val limit: Int,
)
