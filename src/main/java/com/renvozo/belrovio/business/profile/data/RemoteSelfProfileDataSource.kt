/*
 * Loads the signed-in user's own profile header and paged post lists from a remote profile
 * endpoint. Every call goes through request, which checks the arguments and requires the fetched
 * account uid to match the requested uid. It also rejects responses that do not match the request
 * or that carry negative counts. loadProfile takes only the header from a one-item first page.
 * loadPage decodes a tab-specific cursor, validates the header, maps posts to PostSummary and
 * drops incomplete posts with a warning log.
 */
package com.renvozo.belrovio.business.profile.data

import com.renvozo.belrovio.business.community.data.BeadPatternParser
import com.renvozo.belrovio.business.community.data.RemoteCommunityClient
import com.renvozo.belrovio.business.community.repository.CommunityException
import community.model.Author
import community.model.PostImage
import community.model.PostPage
import community.model.PostSummary
import cover.CoverImageMapper
import logging.BelrovioLogger
import authorpage.AuthorPageMeta
import profilemodel.PostPageResult

/**
 * 远端本人主页数据源。
 *
 * 只支持 tab 1..3；缺少必要展示字段的帖子会被丢弃并记录日志。
 */
internal class RemoteSelfProfileDataSource(
    private val api: RemoteCommunityClient
) : ProfileDataMarker {
    suspend fun loadProfile(uid: String): AuthorPageMeta =
        request(uid, tab = 1, page = 1, limit = 1).toProfile()

    suspend fun loadPage(uid: String, tab: Int, cursor: String?, limit: Int): PostPageResult {
        // A null cursor means page 1. "remote-self:2:u1:4" for tab 2 and uid u1 gives page 4. A
        // prefix mismatch, a non-number or a page below 1 throws IllegalArgumentException.
        val page = if (cursor == null) 1 else {
            val prefix = SelfProfileCacheKeys.cacheKey(tab, uid)
            require(cursor.startsWith(prefix)) { "cursor 无效" }
            cursor.removePrefix(prefix).toIntOrNull()?.takeIf { it >= 1 }
                ?: throw IllegalArgumentException("cursor 无效")
        }
        val response = request(uid, tab, page, limit)
        // The result is discarded. The call matters only because it throws InvalidResponse when
        // the header nickname is blank, which fails the whole page.
        response.toProfile()
        val list = response.list.mapNotNull { item ->
            val postUid = item.uid.trim().takeIf(String::isNotEmpty)
            val nickname = item.nickname.trim().takeIf(String::isNotEmpty)
            // The cover falls back from the cover images to the thumbnail pattern URL and then to
            // the pattern URL. Each URL is kept only if it is a valid https URL.
            val cover = CoverImageMapper.coverUrl(item.coverImages)
                ?: BeadPatternParser.validHttpsUrlOrNull(item.thumbnailPatternsUrl)
                ?: BeadPatternParser.validHttpsUrlOrNull(item.patternsUrl)
            val title = item.title.trim().takeIf(String::isNotEmpty)
            // Posts with a non-positive id, a negative like count, or a missing uid, nickname,
            // cover or title are dropped rather than failing the page.
            if (item.patternId <= 0L || item.likeCount < 0L || postUid == null ||
                nickname == null || cover == null || title == null
            ) {
                logDroppedPost()
                return@mapNotNull null
            }
            // 宽高只有同时为正时才一起使用
            val size = if (item.width > 0 && item.height > 0) item.width to item.height else null
            // When pattern ids repeat, distinctBy keeps the first occurrence.
            PostSummary(
                id = item.patternId.toString(),
                title = title,
                cover = PostImage(
                    url = cover,
                    width = size?.first,
                    height = size?.second
                ),
                imageCount = CoverImageMapper.imageCount(item.coverImages),
                author = Author(
                    uid = postUid,
                    nickname = nickname,
                    avatarUrl = BeadPatternParser.validHttpsUrlOrNull(item.avatar)
                ),
                likeCount = item.likeCount,
                liked = item.liked
            )
        }.distinctBy(PostSummary::id)
        // An empty list ends paging with a null cursor. Otherwise the next cursor is the prefix
        // plus page + 1, so page 1 of tab 1 for u1 gives "remote-self:1:u1:2".
        return PostPageResult(
            PostPage(
                posts = list,
                nextCursor = list.takeIf { it.isNotEmpty() }
                    ?.let { SelfProfileCacheKeys.cacheKey(tab, uid) + (page + 1) }
            )
        )
    }

    private suspend fun request(uid: String, tab: Int, page: Int, limit: Int): UserProfileDto {
        // A blank uid throws. Otherwise surrounding spaces are removed, so " u1 " is sent as "u1".
        val normalizedUid = uid.takeIf(String::isNotBlank)?.trim()
            ?: throw IllegalArgumentException("uid 不能为空")
        require(tab in 1..3) { "tab 必须在 1..3 范围内" }
        require(page >= 1) { "page 必须大于等于 1" }
        require(limit in 1..50) { "pageSize 必须在 1..50 范围内" }
        val user = api.fetch(true)
        // Only the signed-in account's own profile can be requested, and any other uid throws
        // Unauthorized before the network call.
        if (user.uid != normalizedUid) throw CommunityException.Unauthorized()
        return api.postForm(
            path = "app/belrovio/user_profile",
            data = mapOf(
                "uid" to normalizedUid,
                "tab" to tab.toString(),
                "page" to page.toString(),
                "limit" to limit.toString()
            ),
            account = user,
            decoder = UserProfileDto.serializer()
        ).also {
            // Unlike the relationship feed, limit must match exactly. The response must also carry
            // isSelf true and the same trimmed uid, tab and page.
            if (it.uid.trim() != normalizedUid || !it.isSelf || it.tab != tab ||
                it.page != page || it.limit != limit || it.postCount < 0 ||
                it.followingCount < 0 || it.followerCount < 0 || it.likeCount < 0
            ) throw CommunityException.InvalidResponse()
        }
    }

    /**
     * A blank city becomes null, the description may be empty, and the avatar is kept only if it
     * is a valid https URL.
     */
    private fun UserProfileDto.toProfile(): AuthorPageMeta {
        val profileNickname = nickname.trim().takeIf(String::isNotEmpty)
            ?: throw CommunityException.InvalidResponse()
        return AuthorPageMeta(
            Author(
                uid = uid.trim(),
                nickname = profileNickname,
                avatarUrl = BeadPatternParser.validHttpsUrlOrNull(avatar)
            ),
            city.trim().takeIf(String::isNotEmpty),
            description.trim(),
            following,
            postCount,
            followingCount,
            followerCount,
            likeCount
        )
    }

    private object SelfProfileCacheKeys {
        /**
         * Tab comes before uid, so keys for different tabs never share a prefix.
         */
        fun cacheKey(tab: Int, uid: String): String = "remote-self:$tab:$uid:"
    }

    private companion object {
        /**
         * Called once for each dropped post, so each dropped post writes one warning.
         */
        fun logDroppedPost() {
            BelrovioLogger.logWarn(
                "RemoteSelfProfile",
                "本人主页内容包含缺少必要展示字段的帖子，已丢弃"
            )
        }
    }
}
