/*
 * Loads the signed-in user's following or followers list page by page from a remote feed endpoint,
 * and sends follow or unfollow requests. loadPage turns a cursor made of a key prefix plus a page
 * number into a page. It checks that the response matches the request, maps each item to a
 * RelationshipUser and stores it in an in-memory map keyed by user uid. setFollowing reads that
 * map to work out how the following count changed, writes the new state back and emits a
 * FollowChangeEvent on followFlow.
 */
package com.renvozo.belrovio.business.profile.data

import com.renvozo.belrovio.business.community.data.BeadPatternParser
import com.renvozo.belrovio.business.community.data.RemoteCommunityClient
import com.renvozo.belrovio.business.community.repository.CommunityException
import com.renvozo.belrovio.business.profile.model.SelfRelationshipTab
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import profile.FollowChangeEvent
import profilemodel.RelationshipPage
import relation.RelationshipUser

/**
 * 远端本人关系列表数据源。
 *
 * 关注态依次取 viewerFollowing、isFollowing；两者都缺失时，关注列表视为已关注，其余按互关字段推断。
 */
internal class RemoteRelationshipDataSource(
    private val api: RemoteCommunityClient
) {
    /**
     * Both loadPage and setFollowing write this map, and setFollowing uses the stored isFollowing
     * to tell a real change from a repeated one.
     */
    private val cache = mutableMapOf<String, RelationshipUser>()
    /**
     * There is no replay, so collectors only see events emitted after they subscribe. Up to 16
     * events can wait for slow collectors before emit suspends.
     */
    private val followEvents = MutableSharedFlow<FollowChangeEvent>(extraBufferCapacity = 16)

    val followFlow: SharedFlow<FollowChangeEvent> = followEvents.asSharedFlow()

    suspend fun loadPage(
        uid: String,
        tab: SelfRelationshipTab,
        cursor: String?,
        pageSize: Int
    ): RelationshipPage {
        val normalizedUid = uid.trim()
        require(normalizedUid.isNotEmpty() && pageSize in 1..50) { "关系列表参数无效" }
        // A null cursor starts at page 1. Otherwise the cursor must carry the prefix for this uid
        // and tab and a page of at least 1, so "remote-relationship:FOLLOWING:u1:3" gives page 3.
        val page = if (cursor == null) 1 else {
            val prefix = RelationshipCacheKeys.cacheKey(normalizedUid, tab)
            cursor.takeIf { it.startsWith(prefix) }?.removePrefix(prefix)?.toIntOrNull()
                ?.takeIf { it >= 1 } ?: throw IllegalArgumentException("关系列表 cursor 无效")
        }
        // The endpoint takes 1 for following and 2 for followers.
        val type = if (tab == SelfRelationshipTab.FOLLOWING) 1 else 2
        val response = api.postForm(
            path = "app/belrovio/user_follow_feed",
            data = mapOf(
                "uid" to normalizedUid,
                "type" to type.toString(),
                "page" to page.toString(),
                "limit" to pageSize.toString()
            ),
            account = api.fetch(true),
            decoder = RelationshipFeedDto.serializer()
        )
        // The server may return a smaller limit than requested, but it must return the same type
        // and page.
        if (response.type != type || response.page != page || response.limit !in 1..pageSize) {
            throw CommunityException.InvalidResponse()
        }
        // Users parsed before an item that fails validation are already cached when the page
        // throws. When uids repeat, distinctBy keeps the first occurrence.
        val users = response.list.map { item ->
            val userUid = item.uid.trim()
            val nickname = item.nickname.trim()
            if (userUid.isEmpty() || nickname.isEmpty()) throw CommunityException.InvalidResponse()
            // isFollowing prefers viewerFollowing, then isFollowing. With neither, every entry on
            // the following tab counts as followed, and a follower entry counts only when
            // mutualFollowing is true.
            RelationshipUser(
                uid = userUid,
                nickname = nickname,
                bio = item.description.trim(),
                avatar = BeadPatternParser.validHttpsUrlOrNull(item.avatar),
                isFollowers = tab == SelfRelationshipTab.FOLLOWERS,
                isFollowing = item.viewerFollowing ?: item.isFollowing
                    ?: (tab == SelfRelationshipTab.FOLLOWING || item.mutualFollowing == true)
            ).also { cache[userUid] = it }
        }.distinctBy { it.uid }
        // An empty page ends paging with a null cursor. Otherwise the next cursor points at page +
        // 1, so page 1 of FOLLOWING for u1 yields "remote-relationship:FOLLOWING:u1:2".
        return RelationshipPage(
            nextCursor = users.takeIf { it.isNotEmpty() }
                ?.let { RelationshipCacheKeys.cacheKey(normalizedUid, tab) + (page + 1) },
            users = users
        )
    }

    suspend fun setFollowing(uid: String, followedUid: String, value: Boolean) {
        val normalizedUid = uid.trim()
        val targetUid = followedUid.trim()
        require(normalizedUid.isNotEmpty() && targetUid.isNotEmpty()) { "关注关系参数无效" }
        api.postFormWithoutData(
            path = "app/belrovio/user_follow",
            data = mapOf("followed_uid" to targetUid, "action" to if (value) "1" else "2"),
            account = api.fetch(true)
        )
        // An uncached target gets a placeholder with the opposite state, so its delta is always +1
        // or -1.
        val current = cache[targetUid] ?: RelationshipUser(
            uid = targetUid,
            nickname = targetUid,
            bio = "",
            avatar = null,
            isFollowers = false,
            isFollowing = !value
        )
        // The delta is 0 when the cached state already matches the request, for example when
        // following a user who is already followed.
        val delta = when {
            current.isFollowing == value -> 0
            value -> 1
            else -> -1
        }
        val updated = current.copy(isFollowing = value)
        cache[targetUid] = updated
        followEvents.emit(
            FollowChangeEvent(user = updated, followingDelta = delta, uid = normalizedUid)
        )
    }

    private object RelationshipCacheKeys {
        /**
         * The trailing colon separates the uid from the page number that loadPage appends to form
         * cursors.
         */
        fun cacheKey(uid: String, tab: SelfRelationshipTab): String =
            "remote-relationship:${tab.name}:$uid:"
    }
}
