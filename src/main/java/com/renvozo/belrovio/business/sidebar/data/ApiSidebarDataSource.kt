package com.renvozo.belrovio.business.sidebar.data

import com.renvozo.belrovio.business.community.data.BeadPatternParser
import com.renvozo.belrovio.business.sidebar.model.NotificationCategory
import com.renvozo.belrovio.foundation.network.RemoteApiClient
import com.renvozo.belrovio.foundation.network.RemoteApiException
import dravozo.BoundInviter
import dravozo.CommunityGroup
import dravozo.CommunityJoinDetail
import dravozo.InviteBindResult
import dravozo.InviteCenter
import dravozo.InviteUser
import dravozo.NotificationPage
import dravozo.NotificationUnreadSummary
import dravozo.OfficialNotificationPage
import dravozo.UserNotification

internal class ApiSidebarDataSource(
    private val client: RemoteApiClient
) {
    suspend fun loadUnreadSummary(): NotificationUnreadSummary {
        val dto = client.postForm(
            path = "app/belrovio/user_notification_unread",
            formValues = emptyMap(),
            account = client.resolveCredentials(true),
            deserializer = UnreadCountDto.serializer()
        )
        // One negative counter rejects the whole summary instead of clamping it.
        listOf(
            dto.unreadCount,
            dto.likeCollectUnreadCount,
            dto.followUnreadCount,
            dto.unlockUnreadCount,
            dto.inboxUnreadCount,
            dto.takedownUnreadCount,
            dto.activityUnreadCount
        ).forEach {
            if (it < 0) {
                throw RemoteApiException.InvalidResponse()
            }
        }
        return NotificationUnreadSummary(
            unreadCount = dto.unreadCount,
            likeCollectUnreadCount = dto.likeCollectUnreadCount,
            followUnreadCount = dto.followUnreadCount,
            unlockUnreadCount = dto.unlockUnreadCount,
            inboxUnreadCount = dto.inboxUnreadCount,
            takedownUnreadCount = dto.takedownUnreadCount,
            activityUnreadCount = dto.activityUnreadCount
        )
    }

    suspend fun loadInviteCenter(): InviteCenter {
        val dto = client.postForm(
            path = "app/belrovio/user_invite_center",
            formValues = emptyMap(),
            account = client.resolveCredentials(true),
            deserializer = InviteCenterDto.serializer()
        )
        val inviteCode = dto.inviteCode.trim()
        val bindCount = dto.bindCount
        // bindCount must equal the number of binders returned, so a truncated list fails rather
        // than showing a wrong total.
        if (inviteCode.isEmpty() || bindCount < 0 || bindCount != dto.binders.size) {
            throw RemoteApiException.InvalidResponse()
        }
        return InviteCenter(
            inviteCode = inviteCode,
            binders = dto.binders.map { binder ->
                val uid = binder.uid.trim()
                val nickname = binder.nickname.trim()
                if (uid.isEmpty() || nickname.isEmpty() || binder.rewardPoints < 0) {
                    throw RemoteApiException.InvalidResponse()
                }
                InviteUser(
                    uid = uid,
                    nickname = nickname,
                    avatarUrl = BeadPatternParser.validHttpsUrlOrNull(binder.avatar),
                    rewardPoints = binder.rewardPoints,
                    createdAt = binder.createdAt.trim()
                )
            },
            bindCount = bindCount,
            boundInviter = dto.boundInviter?.let { inviter ->
                val uid = inviter.uid.trim()
                val nickname = inviter.nickname.trim()
                val boundCode = inviter.inviteCode.trim()
                if (uid.isEmpty() || nickname.isEmpty() || boundCode.isEmpty() || inviter.rewardPoints < 0) {
                    throw RemoteApiException.InvalidResponse()
                }
                BoundInviter(
                    uid = uid,
                    nickname = nickname,
                    avatarUrl = BeadPatternParser.validHttpsUrlOrNull(inviter.avatar),
                    inviteCode = boundCode,
                    rewardPoints = inviter.rewardPoints,
                    createdAt = inviter.createdAt.trim()
                )
            }
        )
    }

    suspend fun bindInviteCode(inviteCode: String): InviteBindResult {
        val code = inviteCode.trim()
        // A blank code throws IllegalArgumentException here, before any request is made.
        require(code.isNotEmpty()) { "邀请码不能为空" }
        val dto = client.postForm(
            path = "app/belrovio/user_invite_bind",
            account = client.resolveCredentials(true),
            formValues = mapOf("invite_code" to code),
            deserializer = InviteBindDto.serializer()
        )
        val boundCode = dto.inviteCode.trim()
        // A bind result needs a positive relationId and a non-blank code.
        if (dto.relationId <= 0 || boundCode.isEmpty()) {
            throw RemoteApiException.InvalidResponse()
        }
        return InviteBindResult(
            relationId = dto.relationId.toString(),
            inviteCode = boundCode
        )
    }

    suspend fun loadOfficialNotifications(
        page: Int,
        limit: Int
    ): OfficialNotificationPage {
        require(page >= 1 && limit in 1..50) { "分页参数无效" }
        val dto = client.postForm(
            path = "app/belrovio/user_notification_feed",
            account = client.resolveCredentials(true),
            formValues = linkedMapOf(
                "version" to API_VERSION.toString(),
                "page" to page.toString(),
                "limit" to limit.toString(),
            ),
            deserializer = OfficialNotificationFeedDto.serializer()
        )
        // The server must echo the requested page and report a limit from 1 up to the requested
        // one; a larger or zero limit fails the whole page.
        if (dto.page != page || dto.limit !in 1..limit) {
            throw RemoteApiException.InvalidResponse()
        }

        val activity = dto.groups.activity.map(::mapNotification)
        val inbox = dto.groups.inbox.map(::mapNotification)
        val takedown = dto.groups.takedown.map(::mapNotification)
        return OfficialNotificationPage(
            activity = activity,
            inbox = inbox,
            takedown = takedown,
            nextPage = (activity.isNotEmpty() || inbox.isNotEmpty() || takedown.isNotEmpty())
                .takeIf { it && page < Int.MAX_VALUE }
                ?.let { page + 1 }
        )
    }

    suspend fun loadCommunityJoinDetail(): CommunityJoinDetail {
        val dto = client.postForm(
            path = "app/belrovio/community_join_detail",
            formValues = emptyMap(),
            account = client.resolveCredentials(false),
            deserializer = CommunityJoinDto.serializer()
        )
        return CommunityJoinDetail(
            wechatGroups = dto.wechatGroups.mapNotNull {
                mapUser(it)
            },
            qqGroups = dto.qqGroups.mapNotNull {
                mapUser(it)
            }
        )
    }

    suspend fun loadNotifications(
        category: NotificationCategory,
        page: Int,
        limit: Int,
        version: Int?
    ): NotificationPage {
        require(page >= 1 && limit in 1..50) { "分页参数无效" }
        require(version == null || version == API_VERSION) { "通知协议版本无效" }
        // linkedMapOf keeps insertion order, so params go out as type, version, page, limit; with
        // version null the version key is left out entirely.
        val transportParams = linkedMapOf("type" to category.apiValue.toString())
        version?.let { transportParams["version"] = it.toString() }
        transportParams["page"] = page.toString()
        transportParams["limit"] = limit.toString()
        // After the require, version is only null or API_VERSION; null reads the flat list format,
        // API_VERSION the grouped format.
        if (version == API_VERSION) {
            val dto = client.postForm(
                path = "app/belrovio/user_notification_feed",
                account = client.resolveCredentials(true),
                formValues = transportParams,
                deserializer = OfficialNotificationFeedDto.serializer()
            )
            if (dto.page != page || dto.limit !in 1..limit) {
                throw RemoteApiException.InvalidResponse()
            }
            val activity = dto.groups.activity.map(::mapNotification)
            val inbox = dto.groups.inbox.map(::mapNotification)
            val takedown = dto.groups.takedown.map(::mapNotification)
            // In the grouped format the inbox group fills notifications, while activity and
            // takedown are carried in their own fields.
            return NotificationPage(
                notifications = inbox,
                nextPage = (activity.isNotEmpty() || inbox.isNotEmpty() || takedown.isNotEmpty())
                    .takeIf { it && page < Int.MAX_VALUE }
                    ?.let { page + 1 },
                activityNotifications = activity,
                takedownNotifications = takedown
            )
        }
        val dto = client.postForm(
            path = "app/belrovio/user_notification_feed",
            account = client.resolveCredentials(true),
            formValues = transportParams,
            deserializer = NotificationFeedDto.serializer()
        )
        if (dto.page != page || dto.limit !in 1..limit) {
            throw RemoteApiException.InvalidResponse()
        }
        val items = dto.list.map(::mapNotification)
        // The flat format has one list, so nextPage follows only that list and the extra groups
        // are empty.
        return NotificationPage(
            notifications = items,
            nextPage = (page + 1).takeIf { items.isNotEmpty() },
            activityNotifications = emptyList(),
            takedownNotifications = emptyList()
        )
    }

    suspend fun markNotificationsRead(ids: List<String>): Long {
        // Ids are trimmed, anything that is not a positive Long is dropped, and duplicates are
        // removed; for example [" 5", "5", "x", "0"] becomes ["5"] and is sent as notify_ids=5.
        val validIds = ids
            .map { it.trim() }
            .filter { (it.toLongOrNull() ?: 0L) > 0L }
            .distinct()
        // require throws IllegalArgumentException before any request when no valid ids remain or
        // more than 1,000 do.
        require(validIds.isNotEmpty() && validIds.size <= 1_000) { "消息 ID 数量无效" }
        val dto = client.postForm(
            path = "app/belrovio/user_notification_mark_read",
            account = client.resolveCredentials(true),
            formValues = mapOf("notify_ids" to validIds.joinToString(",")),
            deserializer = MarkReadDto.serializer()
        )
        // The updated count cannot exceed the number of ids sent; a negative or larger count is
        // rejected.
        if (dto.updated !in 0..validIds.size) {
            throw RemoteApiException.InvalidResponse()
        }
        return dto.updated.toLong()
    }

    private companion object {
        const val API_VERSION = 2

        /**
         * Returns null for a blank name or a missing or non-https image URL.
         */
        fun mapUser(dto: CommunityGroupDto): CommunityGroup? {
            val name = dto.name.trim().ifEmpty { return null }
            val imageUrl = BeadPatternParser.validHttpsUrlOrNull(dto.imageUrl) ?: return null
            return CommunityGroup(name = name, imageUrl = imageUrl)
        }

        fun mapNotification(dto: NotificationDto): UserNotification {
            // readStatus must be 1 or 2, and only 2 counts as read; targetId of zero or less maps
            // to null.
            if (dto.notifyId <= 0 || dto.points < 0 || dto.readStatus !in 1..2) {
                throw RemoteApiException.InvalidResponse()
            }
            return UserNotification(
                id = dto.notifyId.toString(),
                title = dto.title.trim(),
                content = dto.content.trim(),
                nickname = dto.nickname.trim(),
                relationshipDescription = dto.description.trim(),
                targetId = dto.targetId.takeIf { it > 0 }?.toString(),
                triggerUid = dto.triggerUid.trim().ifEmpty { null },
                avatarUrl = BeadPatternParser.validHttpsUrlOrNull(dto.avatar),
                points = dto.points,
                read = dto.readStatus == 2,
                createdAt = dto.createdAt,
                patternUrl = BeadPatternParser.validHttpsUrlOrNull(dto.patternsUrl),
                isFan = dto.isFan,
                isFollow = dto.isFollow
            )
        }
    }
}
