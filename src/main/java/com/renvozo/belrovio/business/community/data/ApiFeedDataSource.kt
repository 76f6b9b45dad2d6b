/*
 * Loads the remote bead pattern feed page by page and maps it to app-level discover and following
 * pages. Both loaders turn an opaque cursor into a 1-based page number and send one form request
 * through the shared client, passing requireAuth true only for the following feed. toFeedPage then
 * checks each item, drops incomplete or duplicate posts and builds the next cursor. Only the first
 * discover page carries banners.
 */
package com.renvozo.belrovio.business.community.data

import com.renvozo.belrovio.business.community.repository.CommunityException
import cover.CoverImageMapper
import community.model.Author
import community.model.Banner
import community.model.DiscoverFeedPage
import community.model.PostImage
import community.model.PostPage
import community.model.PostSummary
import logging.BelrovioLogger

/** 远程信息流数据源；负责将远程分页映射为帖子分页。 */
internal class ApiFeedDataSource(
    private val apiClient: RemoteCommunityClient,
) {
    suspend fun loadDiscoverPage(cursor: String?, pageSize: Int): DiscoverFeedPage {
        val page = parseCursor(cursor)
        val response = requestFeedPage(type = 2, page = page, pageSize = pageSize, auth = false)
        // Banners are read only for page 1, so later pages return an empty list even if the
        // response includes banners.
        val banners = if (page == 1) {
            response.banners.mapNotNull { banner ->
                val bannerId = banner.id.takeIf { it > 0L }?.toString()
                val imageUrl = BeadPatternParser.validHttpsUrlOrNull(banner.imageUrl)
                if (bannerId == null || imageUrl == null) {
                    BelrovioLogger.logWarn(LOG_TAG, "信息流包含缺少必要字段的 Banner，已丢弃")
                    null
                } else {
                    Banner(
                        id = bannerId,
                        imageUrl = imageUrl,
                        title = banner.title.takeIf(String::isNotBlank),
                        targetUri = banner.jumpUrl.takeIf(String::isNotBlank),
                    )
                }
            }
        } else {
            emptyList()
        }
        return DiscoverFeedPage(banners = banners, content = response.toFeedPage())
    }

    /**
     * Same request as discover with type 1 and requireAuth true; only the post page is returned.
     */
    suspend fun loadFollowingPage(cursor: String?, pageSize: Int): PostPage =
        requestFeedPage(type = 1, page = parseCursor(cursor), pageSize = pageSize, auth = true).toFeedPage()

    private suspend fun requestFeedPage(
        type: Int,
        page: Int,
        pageSize: Int,
        auth: Boolean,
    ): BeadPatternFeedDto {
        // Checked before the account fetch, so a pageSize of 0 or 51 throws
        // IllegalArgumentException before any network call.
        require(pageSize in 1..50) { "pageSize 必须在 1..50 范围内" }
        val account = apiClient.fetch(requireAuth = auth)
        return apiClient.postForm(
            path = "app/belrovio/bead_pattern_feed",
            data = mapOf(
                "type" to type.toString(),
                "page" to page.toString(),
                "limit" to pageSize.toString(),
            ),
            account = account,
            decoder = BeadPatternFeedDto.serializer(),
        )
    }

    /**
     * A null cursor means page 1. Otherwise the cursor must be the prefix plus a number of at
     * least 1: "remote-feed-page:3" gives 3, while "remote-feed-page:0" or a missing prefix throws
     * IllegalArgumentException.
     */
    private fun parseCursor(cursor: String?): Int {
        if (cursor == null) return 1
        require(cursor.startsWith(REMOTE_FEED_CURSOR_PREFIX)) { "cursor 无效" }
        return cursor.removePrefix(REMOTE_FEED_CURSOR_PREFIX).toIntOrNull()
            ?.takeIf { it >= 1 }
            ?: throw IllegalArgumentException("cursor 无效")
    }

    private fun BeadPatternFeedDto.toFeedPage(): PostPage {
        val parsed = list.mapNotNull { item ->
            val itemId = item.patternId.takeIf { it > 0L }?.toString()
            val authorId = item.uid.trim().takeIf(String::isNotEmpty)
            val authorName = item.nickname.trim().takeIf(String::isNotEmpty)
            val title = item.title.trim().takeIf(String::isNotEmpty)
            // An item needs a positive id and a uid, nickname and title that are non-empty after
            // trimming; otherwise it is dropped with a warning.
            if (itemId == null || authorId == null || authorName == null || title == null) {
                null.also { reportDroppedItem() }
            } else {
                // The cover falls back in order: mapped cover images, then the thumbnail URL, then
                // the pattern URL. An item with none of these usable is dropped.
                val imageUrl =
                    CoverImageMapper.coverUrl(item.coverImages)
                        ?: BeadPatternParser.validHttpsUrlOrNull(item.thumbnailPatternsUrl)
                        ?: BeadPatternParser.validHttpsUrlOrNull(item.patternsUrl)
                if (imageUrl == null) {
                    null.also { reportDroppedItem() }
                } else {
                    // Width and height are kept only when both are positive, so a 0 in either
                    // makes both null. A negative like count is clamped to 0.
                    PostSummary(
                        id = itemId,
                        title = title,
                        cover = PostImage(
                            url = imageUrl,
                            width = item.width.takeIf { item.height > 0 }
                            ?.takeIf { it > 0 },
                            height = item.height.takeIf { item.width > 0 }?.takeIf { it > 0 },
                        ),
                        imageCount = CoverImageMapper.imageCount(item.coverImages),
                        author = Author(
                            uid = authorId,
                            nickname = authorName,
                            avatarUrl = BeadPatternParser.validHttpsUrlOrNull(item.avatar),
                        ),
                        likeCount = item.likeCount.coerceAtLeast(0L),
                        liked = item.liked,
                    )
                }
            }
        }
        // Keeps the first post for each id; later duplicates are removed with only a warning.
        val items = parsed.distinctBy { it.id }
        if (items.size < parsed.size) {
            BelrovioLogger.logWarn(LOG_TAG, "信息流同页存在重复帖子，已保留首次出现项")
        }
        // A non-empty list whose items were all dropped counts as an invalid response. An empty
        // list gives an empty page.
        if (list.isNotEmpty() && items.isEmpty()) throw CommunityException.InvalidResponse()
        // The next cursor is the response's page plus one, so page 2 gives "remote-feed-page:3".
        // An empty page has no next cursor, which ends paging.
        return PostPage(
            posts = items,
            nextCursor = items.takeIf(List<PostSummary>::isNotEmpty)?.let { "$REMOTE_FEED_CURSOR_PREFIX${page + 1}" },
        )
    }

    /**
     * parseCursor and toFeedPage share the cursor prefix, so cursors this class emits parse back
     * into page numbers.
     */
    private companion object {
        const val LOG_TAG = "ApiFeedDataSource"
        const val REMOTE_FEED_CURSOR_PREFIX = "remote-feed-page:"
        fun reportDroppedItem() = BelrovioLogger.logWarn(LOG_TAG, "信息流包含缺少必要展示字段的帖子，已丢弃")
    }
}
