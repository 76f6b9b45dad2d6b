/*
 * Loads an author's profile page from the remote community API and changes whether the current
 * account follows that author. loadAuthorPage checks its input and turns an opaque cursor back
 * into a page number. It then posts a form request and checks that the reply echoes that request,
 * before mapping the header into AuthorPageMeta and each list entry into a PostSummary. Next
 * cursors come from AuthorPageCacheKey, so a cursor is accepted only for the uid and tab that
 * produced it. setFollowing posts the follow action, checks the echoed result and only then emits
 * a FollowChange on updateFlow.
 */
package com.renvozo.belrovio.business.profile.data

import cover.CoverImageMapper
import com.renvozo.belrovio.business.community.data.BeadPatternParser
import com.renvozo.belrovio.business.community.data.RemoteCommunityClient
import com.renvozo.belrovio.business.community.repository.CommunityException
import com.renvozo.belrovio.business.profile.model.AuthorContentTab
import community.model.Author
import community.model.PostImage
import community.model.PostPage
import community.model.PostSummary
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import logging.BelrovioLogger
import authorpage.AuthorPageMeta
import com.renvozo.belrovio.business.profile.author.ProfileRepoEvent
import profile.model.AuthorPageResult
import profile.model.FollowChange

/** API-backed author profile page reader and follow mutation. */
internal class ApiProfileDataSource(private val client: RemoteCommunityClient) {

    /**
     * Broadcast of follow changes. `replay = 16` lets late subscribers catch up with recent
     * changes; `extraBufferCapacity` leaves room for further emissions.
     */
    private val updates = MutableSharedFlow<FollowChange>(replay = 16, extraBufferCapacity = 5)
    /**
     * Read-only view of updates, which receives a FollowChange only after setFollowing has
     * accepted the server's reply.
     */
    val updateFlow: SharedFlow<FollowChange> = updates.asSharedFlow()
    /**
     * With no replay, a collector sees only events emitted after it starts collecting.
     */
    private val events = MutableSharedFlow<ProfileRepoEvent>(extraBufferCapacity = 1)
    val changes: SharedFlow<ProfileRepoEvent> = events.asSharedFlow()

    /**
     * Throws IllegalArgumentException for a blank uid, a pageSize outside 1..50 or a bad cursor,
     * and CommunityException.InvalidResponse when the reply does not match the request.
     */
    suspend fun loadAuthorPage(
        uid: String,
        tab: AuthorContentTab,
        cursor: String?,
        pageSize: Int,
    ): AuthorPageResult {
        val normalizedUid = uid.trim()
        require(normalizedUid.isNotEmpty()) { "uid 不能为空" }
        require(pageSize in 1..50) { "pageSize 必须在 1..50 范围内" }
        // Credentials are fetched with requireAuth = false here, whereas setFollowing passes true.
        val credentials = client.fetch(requireAuth = false)
        // A null cursor means page 1; otherwise the cursor must start with this uid's and tab's
        // prefix, followed by a positive integer. For uid "42" on POSTS,
        // "remote-author-page:POSTS:42:3" gives page 3, while a suffix of "0" or "x" is rejected.
        val page = when (cursor) {
            null -> 1
            else -> {
                val cachePrefix = AuthorPageCacheKey.buildCacheKey(normalizedUid, tab)
                require(cursor.startsWith(cachePrefix)) { "cursor 无效" }
                cursor.substringAfter(cachePrefix).toIntOrNull()?.takeIf { it >= 1 }
                    ?: throw IllegalArgumentException("cursor 无效")
            }
        }
        // The reply must echo this same numeric code.
        val tabCode = when (tab) {
            AuthorContentTab.POSTS -> 1
            AuthorContentTab.COLLECTIONS -> 2
        }
        val response = client.postForm(
            path = "app/belrovio/user_profile",
            data = linkedMapOf(
                "uid" to normalizedUid,
                "tab" to tabCode.toString(),
                "page" to page.toString(),
                "limit" to pageSize.toString(),
            ),
            account = credentials,
            decoder = UserProfileDto.serializer(),
        )
        // A reply with a different uid, tab, page or limit, or any negative count, rejects the
        // whole page so data for another request is never shown.
        if (
            response.uid.trim() != normalizedUid ||
            response.tab != tabCode ||
            response.page != page ||
            response.limit != pageSize ||
            response.postCount < 0 ||
            response.followingCount < 0 ||
            response.followerCount < 0 ||
            response.likeCount < 0
        ) {
            throw CommunityException.InvalidResponse()
        }
        val canonicalUid = response.uid.trim()
        // A blank author nickname rejects the whole page, whereas a bad list entry only drops that
        // post.
        val canonicalNickname = response.nickname.trim().takeIf { it.isNotEmpty() }
            ?: throw CommunityException.InvalidResponse()
        val author = Author(
            uid = canonicalUid,
            nickname = canonicalNickname,
            avatarUrl = BeadPatternParser.validHttpsUrlOrNull(response.avatar),
        )
        // distinctBy keeps the first post with each id. Ids 5, 7, 5 give 5, 7 and one warning.
        val rawPosts = response.list.mapNotNull { it.toPostSummary() }
        val posts = rawPosts.distinctBy { it.id }
        if (posts.size < rawPosts.size) {
            BelrovioLogger.logWarn(TAG, "作者主页同页存在重复帖子，已保留首次出现项")
        }
        val meta = AuthorPageMeta(
            author = author,
            city = response.city.trim().takeIf { it.isNotEmpty() },
            description = response.description.trim(),
            isFollowing = response.following,
            postCount = response.postCount,
            followingCount = response.followingCount,
            followerCount = response.followerCount,
            likeCount = response.likeCount,
        )
        // A next cursor exists whenever at least one post survived mapping. Paging therefore ends
        // at the first page whose entries are all empty or all dropped. canonicalUid equals
        // normalizedUid here because of the earlier check.
        val nextCursor = posts
            .takeIf { it.isNotEmpty() }
            ?.let { AuthorPageCacheKey.buildCacheKey(canonicalUid, tab) + (page + 1) }
        return AuthorPageResult(meta, PostPage(posts, nextCursor))
    }

    /**
     * Returns null and logs a warning when the id is not positive, the like count is negative, or
     * any required display field is missing.
     */
    private fun UserProfilePostDto.toPostSummary(): PostSummary? {
        if (patternId <= 0L || likeCount < 0L) {
            logDroppedPost()
            return null
        }
        val postId = patternId.toString()
        val canonicalUid = uid.trim().takeIf { it.isNotEmpty() }
        val canonicalNickname = nickname.trim().takeIf { it.isNotEmpty() }
        val canonicalAvatar = BeadPatternParser.validHttpsUrlOrNull(avatar)
        val canonicalTitle = title.trim().takeIf { it.isNotEmpty() }
        // The `cover_images` pool supplies the cover URL and image count; the flat
        // `thumbnail_patterns_url`/`patterns_url` values are fallbacks when it yields no URL.
        val coverUrl = CoverImageMapper.coverUrl(coverImages)
            ?: BeadPatternParser.validHttpsUrlOrNull(thumbnailPatternsUrl)
            ?: BeadPatternParser.validHttpsUrlOrNull(patternsUrl)
        // A post whose author avatar is missing or invalid is dropped, although the page header
        // accepts a null avatar.
        if (
            canonicalUid == null ||
            canonicalNickname == null ||
            canonicalAvatar == null ||
            canonicalTitle == null ||
            coverUrl == null
        ) {
            logDroppedPost()
            return null
        }
        // The size is only kept when both dimensions are positive.
        val coverSize = width.takeIf { it > 0 }?.let { coverWidth ->
            height.takeIf { it > 0 }?.let { coverHeight -> coverWidth to coverHeight }
        }
        return PostSummary(
            id = postId,
            title = canonicalTitle,
            cover = PostImage(
                url = coverUrl,
                width = coverSize?.first,
                height = coverSize?.second,
            ),
            imageCount = CoverImageMapper.imageCount(coverImages),
            author = Author(
                uid = canonicalUid,
                nickname = canonicalNickname,
                avatarUrl = canonicalAvatar,
            ),
            likeCount = likeCount,
            liked = liked,
        )
    }

    /**
     * Both drop reasons log the same message, without any per-post detail.
     */
    private fun logDroppedPost() {
        BelrovioLogger.logWarn(TAG, "作者主页包含缺少必要展示字段的帖子，已丢弃")
    }

    /**
     * Requires authenticated credentials and rejects the caller's own uid before any request is
     * sent.
     */
    suspend fun setFollowing(uid: String, following: Boolean) {
        val normalizedUid = uid.trim()
        require(normalizedUid.isNotEmpty()) { "uid 不能为空" }
        val credentials = client.fetch(requireAuth = true)
        // Following one's own uid is rejected before any network write.
        if (normalizedUid == credentials.uid) {
            throw CommunityException.InvalidResponse()
        }
        // 1 means follow and 2 means unfollow. The reply must echo this action and report a status
        // with the same code.
        val action = if (following) 1 else 2
        val response = client.postForm(
            path = "app/belrovio/user_follow",
            data = linkedMapOf(
                "followed_uid" to normalizedUid,
                "action" to action.toString(),
            ),
            account = credentials,
            decoder = UserFollowResultDto.serializer(),
        )
        val expectedStatus = if (following) 1 else 2
        if (
            response.followedUid.trim() != normalizedUid ||
            response.action != action ||
            response.status != expectedStatus
        ) {
            throw CommunityException.InvalidResponse()
        }
        // Runs only after validation passes. emit waits only if the replay and extra buffers are
        // full because of slow collectors.
        updates.emit(FollowChange(uid = normalizedUid, following = following))
    }

    private companion object {
        const val TAG = "ApiProfileDataSource"
    }

    /**
     * Shared by cursor creation and cursor parsing, so changing this format makes cursors already
     * handed out invalid. The trailing colon separates the uid from the page number, giving for
     * example "remote-author-page:COLLECTIONS:42:" + 2.
     */
    object AuthorPageCacheKey {
        fun buildCacheKey(uid: String, tab: AuthorContentTab): String =
            "remote-author-page:${tab.name}:$uid:"
    }
}
