package com.renvozo.belrovio.business.sidebar.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 通知单条。
 */
@Serializable
data class NotificationDto(
    @SerialName("notify_id") val notifyId: Long,
    val title: String = "",
    val content: String = "",
    val nickname: String = "",
    val description: String = "",
    @SerialName("target_id") val targetId: Long = 0,
    @SerialName("trigger_uid") val triggerUid: String = "",
    val avatar: String = "",
    @SerialName("patterns_url") val patternsUrl: String = "",
    val points: Int = 0,
    @SerialName("is_read") val readStatus: Int,
    @SerialName("created_at") val createdAt: String = "",
    @SerialName("is_fan") val isFan: Boolean = false,
    @SerialName("is_follow") val isFollow: Boolean = false,
)
