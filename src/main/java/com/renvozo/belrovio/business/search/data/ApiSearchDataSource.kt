/*
 * Runs the two remote searches, bead-pattern posts and users, and turns each response into a
 * domain page. Both public methods follow the same order: check the query and page size, turn the
 * cursor into a 1-based page number, build the form fields, resolve credentials without requiring
 * login and post the form. The echoed page and limit are then checked before any item is mapped.
 * Items missing required display fields are logged and dropped, and duplicates by id are removed.
 */
package com.renvozo.belrovio.business.search.data

import user.SearchUser
import users.UserPage
import cover.CoverImageMapper
import com.renvozo.belrovio.business.community.data.BeadPatternParser
import com.renvozo.belrovio.foundation.network.RemoteApiClient
import com.renvozo.belrovio.foundation.network.RemoteApiException
import community.model.Author
import community.model.PostImage
import community.model.PostPage
import community.model.PostSummary
import logging.BelrovioLogger

/**
 * 真实的搜索数据源，直接调用 app/belrovio/bead_pattern_search 和 app/belrovio/user_search。
 *
 * 此处负责鉴权注入、参数编码、响应校验和 DTO 映射。
 *
 * @property apiClient API 客户端。
 */
internal class ApiSearchDataSource(
    private val apiClient: RemoteApiClient
) {
    /**
     * 搜索帖子。
     *
     * @param query 搜索词。
     * @param cursor 分页游标。
     * @param pageSize 每页大小。
     * @return 搜索帖子分页。
     */
    suspend fun searchPosts(
        query: String,
        cursor: String?,
        pageSize: Int
    ): PostPage {
        // Runs before any network call, so a blank query or a page size outside 1..50 fails with
        // IllegalArgumentException and no request is sent.
        val normalizedQuery = _normalizeQuery(pageSize, query)
        // A null cursor means page 1. A user-search cursor is rejected here because its prefix
        // differs.
        val page = _parsePage(cursor, SEARCH_POST_PAGE_CURSOR_PREFIX)
        val params = _buildQueryParams(page, pageSize, normalizedQuery)
        val sessionData = apiClient.resolveCredentials(requireAuth = false)
        val response = apiClient.postForm(
            path = PORTAL_SEARCH_BEADS_PATH,
            formValues = params,
            account = sessionData,
            deserializer = SearchPostResponseDto.serializer()
        )

        // The server must echo the requested page and return a limit between 1 and pageSize,
        // otherwise the whole response is rejected as InvalidResponse.
        _validateSearchPage(response = response.page, limit = response.limit, pageSize = pageSize, expectedPage = page)
        val posts = response.list.mapNotNull { item ->
            val patternId = item.patternId.trim().takeIf { it.isNotEmpty() }
            val title = item.title.trim().takeIf { it.isNotEmpty() }
            val authorUid = item.uid.trim().takeIf { it.isNotEmpty() }
            val authorName = item.nickname.trim().takeIf { it.isNotEmpty() }
            // A URL from the cover image list is preferred, and patternsUrl is used only as a
            // fallback when it passes the https check.
            val cover = CoverImageMapper.coverUrl(item.coverImages)
                ?: BeadPatternParser.validHttpsUrlOrNull(item.patternsUrl)
            if (
                patternId == null ||
                title == null ||
                authorUid == null ||
                authorName == null ||
                cover == null
            ) {
                _logDroppedPost()
                null
            } else {
                // Width and height are kept only as a pair: width 300 with height 0 gives null for
                // both.
                val validSize = item.width.takeIf { it > 0 }?.let { width ->
                    item.height.takeIf { it > 0 }?.let { height -> width to height }
                }
                // Negative like counts are clamped to 0, and liked is passed through unchanged.
                PostSummary(
                    id = patternId,
                    title = title,
                    cover = PostImage(
                        url = cover,
                        width = validSize?.first,
                        height = validSize?.second
                    ),
                    imageCount = CoverImageMapper.imageCount(item.coverImages),
                    author = Author(
                        uid = authorUid,
                        nickname = authorName,
                        avatarUrl = BeadPatternParser.validHttpsUrlOrNull(item.avatar)
                    ),
                    likeCount = item.likeCount.coerceAtLeast(0L),
                    liked = item.liked
                )
            }
        }.ifEmpty {
            // If the server returned items but every one was dropped, the page is treated as
            // invalid instead of empty. A truly empty list gives an empty page, and distinctBy
            // keeps the first item for each id.
            if (response.list.isNotEmpty()) throw RemoteApiException.InvalidResponse()
            emptyList()
        }.distinctBy { it.id }
        // This counts raw items, not the ones kept after filtering. With limit 20 and cursor
        // search-post-page:3, 20 returned items give search-post-page:4 even if some were dropped,
        // while 12 items end paging with null.
        val nextCursor = if (response.list.size >= response.limit) {
            "$SEARCH_POST_PAGE_CURSOR_PREFIX${page + 1}"
        } else null
        return PostPage(posts = posts, nextCursor = nextCursor)
    }

    /**
     * 搜索用户。
     *
     * @param query 搜索词。
     * @param cursor 分页游标。
     * @param pageSize 每页大小。
     * @return 搜索用户分页。
     */
    suspend fun searchUsers(
        query: String,
        cursor: String?,
        pageSize: Int
    ): UserPage {
        val normalizedQuery = _normalizeQuery(pageSize, query)
        val page = _parsePage(cursor, SEARCH_USER_PAGE_CURSOR_PREFIX)
        val params = _buildQueryParams(page, pageSize, normalizedQuery)
        val sessionData = apiClient.resolveCredentials(requireAuth = false)
        val response = apiClient.postForm(
            path = PORTAL_SEARCH_USERS_PATH,
            formValues = params,
            account = sessionData,
            deserializer = SearchUserResponseDto.serializer()
        )
        _validateSearchPage(response = response.page, limit = response.limit, pageSize = pageSize, expectedPage = page)

        // Both uid and nickname must be non-blank after trimming. The first missing one logs a
        // warning and skips the item through the labelled return.
        val users = response.list.mapNotNull { item ->
            val uid = item.uid.trim().takeIf { txt -> txt.isNotEmpty() }
                ?: run {
                    BelrovioLogger.logWarn("ApiSearchDataSource", "用户搜索结果缺少必要展示字段，已丢弃")
                    return@mapNotNull null
                }
            val nickname = item.nickname.trim().takeIf { txt -> txt.isNotEmpty() }
                ?: run {
                    BelrovioLogger.logWarn("ApiSearchDataSource", "用户搜索结果缺少必要展示字段，已丢弃")
                    return@mapNotNull null
                }
            // The avatar is kept only if it passes the https check. The signature is the trimmed
            // description and may be empty.
            SearchUser(
                uid = uid,
                nickname = nickname,
                avatar = BeadPatternParser.validHttpsUrlOrNull(item.avatar),
                signature = item.description.trim()
            )
        }.ifEmpty {
            // The rule matches post search: a non-empty response that maps to no users is invalid,
            // and duplicates by uid keep the first.
            if (response.list.isNotEmpty()) throw RemoteApiException.InvalidResponse()
            emptyList()
        }.distinctBy { it.uid }
        val nextCursor = if (response.list.size >= response.limit) {
            "$SEARCH_USER_PAGE_CURSOR_PREFIX${page + 1}"
        } else null
        return UserPage(
            nextCursor = nextCursor,
            users = users
        )
    }

    private fun _normalizeQuery(pageSize: Int, query: String): String {
        val normalizedQuery = query.trim()
        require(normalizedQuery.isNotEmpty()) { "搜索词不能为空" }
        require(pageSize in 1..50) { "pageSize 必须在 1..50 范围内" }
        return normalizedQuery
    }

    /**
     * Only the prefix followed by an integer of at least 1 is accepted, so search-post-page:0 and
     * search-post-page:abc both throw IllegalArgumentException.
     */
    private fun _parsePage(cursor: String?, prefix: String): Int {
        if (cursor == null) return 1
        require(cursor.startsWith(prefix)) { "搜索分页游标无效" }
        return cursor.substringAfter(prefix).toIntOrNull()
            ?.takeIf { it >= 1 }
            ?: throw IllegalArgumentException("搜索分页游标无效")
    }

    private fun _buildQueryParams(page: Int, limit: Int, query: String): Map<String, String> = mapOf(
        REQUEST_FIELD_SEARCH_WORD to query,
        REQUEST_FIELD_PAGE to page.toString(),
        REQUEST_FIELD_LIMIT to limit.toString()
    )

    /**
     * The response parameter holds the page number echoed by the server, which is compared with
     * the page that was requested.
     */
    private fun _validateSearchPage(
        response: Int,
        limit: Int,
        pageSize: Int,
        expectedPage: Int
    ) {
        if (response != expectedPage || limit !in 1..pageSize) {
            throw RemoteApiException.InvalidResponse()
        }
    }

    private fun _logDroppedPost() {
        BelrovioLogger.logWarn("ApiSearchDataSource", "帖子搜索结果缺少必要展示字段，已丢弃")
    }

    private companion object {
        const val PORTAL_SEARCH_BEADS_PATH = "app/belrovio/bead_pattern_search"
        const val PORTAL_SEARCH_USERS_PATH = "app/belrovio/user_search"
        const val REQUEST_FIELD_SEARCH_WORD = "search_word"
        const val REQUEST_FIELD_PAGE = "page"
        const val REQUEST_FIELD_LIMIT = "limit"
        /**
         * Each search type has its own cursor prefix, so a cursor from one search cannot be used
         * on the other.
         */
        const val SEARCH_POST_PAGE_CURSOR_PREFIX = "search-post-page:"
        const val SEARCH_USER_PAGE_CURSOR_PREFIX = "search-user-page:"
    }
}
