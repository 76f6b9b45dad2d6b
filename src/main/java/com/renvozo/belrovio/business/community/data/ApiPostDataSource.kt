/*
 * Loads a bead pattern post's detail from the remote community client, changes its collect and
 * like state, deletes it, unlocks it and pages through the users who unlocked it, mapping each
 * response DTO to a model type. Each public method first turns the post id into a request id with
 * BeadPatternParser.requirePostId, then calls api.fetch for an account, then posts a form to a
 * fixed path. Only the detail load asks for an account without requiring authentication.
 * Mismatched ids, negative counts, unknown type codes and missing required strings or URLs raise
 * CommunityException.InvalidResponse. Like and collect changes that succeed are broadcast through
 * one shared event flow, the only state the class keeps.
 */
package com.renvozo.belrovio.business.community.data

import com.renvozo.belrovio.business.community.model.ContentDeclarationType
import com.renvozo.belrovio.business.community.model.PatternUnlockType
import com.renvozo.belrovio.business.community.repository.CommunityException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import logging.BelrovioLogger
import community.model.Author
import community.model.ContentDeclaration
import community.model.PatternColor
import community.model.PatternSummary
import community.model.PatternUnlockResult
import community.model.PatternUnlockUser
import community.model.PatternUnlockUserPage
import community.model.PostDetail
import community.model.PostImage
import community.model.PostInteractionUpdate

internal class ApiPostDataSource(
    private val api: RemoteCommunityClient,
) : CommunityDataMarker {
    /**
     * With no replay, a new subscriber sees only later updates; the extra buffer lets up to 32
     * updates queue for slow collectors before emit suspends.
     */
    private val mutableEvents = MutableSharedFlow<PostInteractionUpdate>(
        replay = 0,
        extraBufferCapacity = 32,
    )
    /**
     * Read-only view of the same flow, so only this class can emit.
     */
    val events: SharedFlow<PostInteractionUpdate> = mutableEvents.asSharedFlow()

    suspend fun loadPostDetail(postId: String): PostDetail {
        // The normalized id is both sent to the server and compared with the id the response
        // echoes.
        val patternId = BeadPatternParser.requirePostId(postId)
        val account = api.fetch(requireAuth = false)
        val dto = api.postForm(
            path = "app/belrovio/bead_pattern_detail",
            data = mapOf("pattern_id" to patternId),
            account = account,
            decoder = BeadPatternDetailDto.serializer(),
        )
        val todotRaw = dto.todotRaw
        val requiredPoints = dto.requiredPoints
        // The response must echo the requested id, have published status 2 and have no negative
        // counter. For example, asking for "15" and getting patternId 16 throws.
        if (
            dto.patternId.toString() != patternId ||
            dto.publishedStatus != 2 ||
            dto.likeCount < 0 ||
            dto.collectionCount < 0 ||
            dto.unlockCount < 0 ||
            requiredPoints < 0
        ) {
            throw CommunityException.InvalidResponse()
        }
        // An author id, nickname or title that is blank after trimming rejects the whole detail
        // rather than showing empty text.
        val authorId = dto.uid.trim().ifEmpty { throw CommunityException.InvalidResponse() }
        val authorNickname = dto.nickname.trim().ifEmpty { throw CommunityException.InvalidResponse() }
        val title = dto.title.trim().ifEmpty { throw CommunityException.InvalidResponse() }
        val published = dto.publishedAt.parseBeijingToEpochMillis()
        // Only codes 1 and 2 are known; any other code fails the load.
        val unlockType = when (dto.unlockType) {
            1 -> PatternUnlockType.FREE
            2 -> PatternUnlockType.COIN
            else -> throw CommunityException.InvalidResponse()
        }
        // A free pattern must cost zero points, so FREE with 5 points throws, while COIN with 0
        // points is accepted.
        if (unlockType == PatternUnlockType.FREE && requiredPoints != 0) {
            throw CommunityException.InvalidResponse()
        }
        // The pattern uri only has to be non-blank, whereas the pattern url must pass the https
        // check.
        val thumbnailUrl = dto.patternsUri.trim().ifEmpty { throw CommunityException.InvalidResponse() }
        val imageUrl = BeadPatternParser.validHttpsUrlOrNull(dto.patternsUrl)
            ?: throw CommunityException.InvalidResponse()
        // The same width and height are attached to the cover and to every gallery image.
        val dimensions = mediaDimensions(dto)
        val coverImage = PostImage(imageUrl, dimensions?.first, dimensions?.second)
        // Each cover entry prefers its url and falls back to its uri, and entries with neither
        // valid are dropped. If none remain, the gallery is the single pattern image, so
        // gallery.first() below always has an element.
        val gallery = dto.coverImages.mapNotNull { image: BeadPatternCoverImageDto ->
            BeadPatternParser.validHttpsUrlOrNull(image.url)
                ?: BeadPatternParser.validHttpsUrlOrNull(image.uri)
        }.map { PostImage(it, dimensions?.first, dimensions?.second) }
            .ifEmpty { listOf(coverImage) }
        val likesCount = dto.likeCount
        val collectionsCount = dto.collectionCount
        // The detail URL is checked inside the constructor arguments, so an invalid one still
        // throws after all the other fields pass.
        return PostDetail(
            id = dto.patternId.toString(),
            title = title,
            description = dto.description,
            cover = gallery.first(),
            coverImages = gallery,
            author = Author(
                uid = authorId,
                nickname = authorNickname,
                avatarUrl = BeadPatternParser.validHttpsUrlOrNull(dto.avatar),
            ),
            authorFollowing = dto.authorFollowing,
            publishedAtEpochMillis = published,
            publishedLocation = dto.city.trim().takeIf { it.isNotEmpty() },
            likeCount = likesCount,
            liked = dto.liked,
            collectionCount = collectionsCount,
            collected = dto.collected,
            patternsUri = thumbnailUrl,
            patternsUrl = imageUrl,
            patternDetailUrl = BeadPatternParser.validHttpsUrlOrNull(dto.beadPatternDetailUrl)
                ?: throw CommunityException.InvalidResponse(),
            thumbnailPatternsUri = dto.thumbnailPatternsUri.trim().takeIf { it.isNotEmpty() },
            thumbnailPatternsUrl = BeadPatternParser.validHttpsUrlOrNull(dto.thumbnailPatternsUrl),
            unlocked = dto.unlocked,
            unlockType = unlockType,
            requiredPoints = requiredPoints,
            unlockCount = dto.unlockCount,
            patternSummary = colorSummary(todotRaw),
            contentDeclaration = declaration(dto),
        )
    }

    suspend fun setCollected(postId: String, isCollected: Boolean) {
        val patternId = BeadPatternParser.requirePostId(postId)
        // Action 1 collects and 2 uncollects.
        val action = if (isCollected) 1 else 2
        val account = api.fetch(requireAuth = true)
        val dto = api.postForm(
            path = "app/belrovio/pattern_collect",
            data = linkedMapOf(
                "pattern_id" to patternId,
                "action" to action.toString(),
            ),
            account = account,
            decoder = PatternCollectResultDto.serializer(),
        )
        // The response must echo the id and action, and its status must be 1 after collecting or 0
        // after uncollecting. For example, an uncollect sends "2" and expects status 0.
        if (
            dto.patternId.toString() != patternId ||
            dto.action != action ||
            dto.status != if (isCollected) 1 else 0
        ) {
            throw CommunityException.InvalidResponse()
        }
        // The event is emitted only after validation, carries the normalized id, and uses null for
        // liked to mean that field did not change.
        mutableEvents.emit(PostInteractionUpdate(postId = patternId, liked = null, collected = isCollected))
    }

    suspend fun setLiked(postId: String, isLiked: Boolean) {
        val patternId = BeadPatternParser.requirePostId(postId)
        val account = api.fetch(requireAuth = true)
        val action = if (isLiked) 1 else 2
        // The like response has no body to check, so the event below follows as soon as the call
        // returns; if the call throws, nothing is emitted.
        api.postFormWithoutData(
            path = "app/belrovio/pattern_like",
            data = linkedMapOf(
                "pattern_id" to patternId,
                "action" to action.toString(),
            ),
            account = account,
        )
        mutableEvents.emit(PostInteractionUpdate(postId = patternId, liked = isLiked, collected = null))
    }

    /** Deletes one of the signed-in user's own posts. */
    suspend fun deletePost(postId: String) {
        // Unlike the like and collect calls, a delete emits no event.
        val patternId = BeadPatternParser.requirePostId(postId)
        val account = api.fetch(requireAuth = true)
        api.postFormWithoutData(
            path = "app/belrovio/bead_pattern_delete",
            data = mapOf("pattern_id" to patternId),
            account = account,
        )
    }

    suspend fun unlockPattern(postId: String): PatternUnlockResult {
        val patternId = BeadPatternParser.requirePostId(postId)
        val account = api.fetch(requireAuth = true)
        val dto = api.postForm(
            path = "app/belrovio/bead_pattern_unlock",
            data = mapOf("pattern_id" to patternId),
            account = account,
            decoder = PatternUnlockResultDto.serializer(),
        )
        // An unlock type outside 1 and 2 fails before any other field is checked.
        val unlockType = when (dto.unlockType) {
            1 -> PatternUnlockType.FREE
            2 -> PatternUnlockType.COIN
            else -> throw CommunityException.InvalidResponse()
        }
        // The response names a new positive pattern id and refers back to the requested pattern
        // through originPatternId. It must report unlocked and keep the same point rules as the
        // detail load.
        if (
            dto.patternId <= 0 ||
            dto.unlockId <= 0 ||
            dto.originPatternId.toString() != patternId ||
            !dto.unlocked ||
            dto.requiredPoints < 0 ||
            (unlockType == PatternUnlockType.FREE && dto.requiredPoints != 0)
        ) {
            throw CommunityException.InvalidResponse()
        }
        // postId is the caller's original string, while unlockedPatternId comes from the response.
        return PatternUnlockResult(
            postId = postId,
            unlockedPatternId = dto.patternId.toString(),
            unlockType = unlockType,
            requiredPoints = dto.requiredPoints,
            unlockId = dto.unlockId.toString(),
            detailUrl = BeadPatternParser.validHttpsUrlOrNull(dto.beadPatternDetailUrl)
                ?: throw CommunityException.InvalidResponse(),
        )
    }

    suspend fun loadPatternUnlockUsers(
        patternId: String,
        page: Int,
        pageSize: Int,
    ): PatternUnlockUserPage {
        val requestedPatternId = BeadPatternParser.requirePostId(patternId)
        // Pages start at 1 and a page holds 1 to 50 users. Bad values throw before any network
        // call.
        if (page < 1 || pageSize !in 1..50) {
            throw IllegalArgumentException("解锁用户分页参数无效")
        }
        val account = api.fetch(requireAuth = true)
        val dto = api.postForm(
            path = "app/belrovio/bead_pattern_unlock_users",
            data = linkedMapOf(
                "pattern_id" to requestedPatternId,
                "page" to page.toString(),
                "limit" to pageSize.toString(),
            ),
            account = account,
            decoder = PatternUnlockUsersDto.serializer(),
        )
        // The server may answer with a smaller limit than requested, but not zero or a larger one.
        if (
            dto.patternId.toString() != requestedPatternId ||
            dto.page != page ||
            dto.limit !in 1..pageSize
        ) {
            throw CommunityException.InvalidResponse()
        }
        // One blank uid or nickname rejects the whole page. Duplicate uids keep their first
        // occurrence.
        val users = dto.list.map { item ->
            val uid = item.uid.trim()
            val nickname = item.nickname.trim()
            if (uid.isEmpty() || nickname.isEmpty()) {
                throw CommunityException.InvalidResponse()
            }
            PatternUnlockUser(
                uid = uid,
                nickname = nickname,
                avatarUrl = BeadPatternParser.validHttpsUrlOrNull(item.avatar),
                bio = item.description.trim(),
                isFollowing = item.isFollowing,
            )
        }.distinctBy { it.uid }
        // nextPage uses the raw list size before deduplication. With limit 20, twenty returned
        // items give page + 1 even if duplicates reduce the users to 18, while twelve items end
        // paging with null.
        return PatternUnlockUserPage(
            users = ArrayList(users),
            nextPage = if (dto.list.size >= dto.limit) page + 1 else null,
        )
    }

    // Prefers the dimensions declared on the pattern, otherwise the largest valid entry of the raw metadata.
    private fun mediaDimensions(dto: BeadPatternDetailDto): Pair<Int, Int>? {
        // Declared dimensions win only when both are positive.
        if (dto.width > 0 && dto.height > 0) {
            return dto.width to dto.height
        }
        // Area is compared as Long so large entries cannot overflow Int; 50000 × 50000 is 2.5
        // billion, beyond Int.MAX_VALUE.
        return dto.todotRaw?.extra?.responseMetadata
            ?.filter { it.width > 0 && it.height > 0 }
            ?.maxByOrNull { it.width.toLong() * it.height.toLong() }
            ?.let { it.width to it.height }
    }

    /**
     * Builds the color breakdown from the raw result, or returns null when there is nothing
     * usable.
     */
    private fun colorSummary(
        raw: BeadPatternTodotRawDto?,
    ): PatternSummary? {
        val result = raw?.parameter?.result
        val rawCounts = result?.colorCounts
        if (result == null || rawCounts == null) return null
        // Blank color keys and non-positive counts are dropped before the summary is built.
        val counts = rawCounts
            .filterKeys(String::isNotBlank)
            .filterValues { it > 0 }
        if (counts.isEmpty()) return null
        // A positive declared total wins. Otherwise the kept counts are summed, so {FF0000: 3,
        // 00FF00: 5} gives 8. A declared total may differ from the sum of the colors shown.
        val totalBeads = if (result.totalBeadCount > 0L) {
            result.totalBeadCount
        } else {
            counts.values.sumOf(Int::toLong)
        }
        val colors = counts.entries
            .sortedWith(ColorCountComparator())
            .mapNotNull { (hex, count) ->
                val normalized = hex.trim().removePrefix("#")
                // RRGGBB with an opaque alpha channel
                val argb = normalized.takeIf { it.length == 6 }?.toLongOrNull(16)?.or(0xFF000000L) ?: return@mapNotNull null
                // The untrimmed key must also pass HexColorParser.parseHexColor, or the color is
                // skipped.
                val acceptedHex = HexColorParser.parseHexColor(hex) ?: return@mapNotNull null
                // The display code comes from the lazily built hex map and falls back to the
                // accepted hex without '#'.
                val code = HexColorParser.hexColorLazy.value[acceptedHex] ?: acceptedHex.removePrefix("#")
                PatternColor(code, argb, count)
            }
        if (colors.isEmpty()) return null
        // The color count covers only the colors kept, so three keys with one malformed give 2.
        return PatternSummary(totalBeads, colors.size, ArrayList(colors))
    }

    private fun declaration(detail: BeadPatternDetailDto): ContentDeclaration? {
        // Type 1 carries no declaration. Types 3 and 4 carry the creator only when it is non-blank
        // after trimming.
        return when (detail.copyrightType) {
            1 -> null
            2 -> ContentDeclaration(ContentDeclarationType.ORIGINAL, null)
            3 -> ContentDeclaration(
                ContentDeclarationType.DERIVATIVE,
                detail.declaration.creator.trim().takeIf { it.isNotEmpty() },
            )
            4 -> ContentDeclaration(
                ContentDeclarationType.REPOST,
                detail.declaration.creator.trim().takeIf { it.isNotEmpty() },
            )
            else -> {
                // An unknown type is logged and dropped instead of failing the whole detail load.
                BelrovioLogger.logWarn(
                    "ApiPostDataSource",
                    "详情返回未知版权类型，已忽略内容声明",
                )
                null
            }
        }
    }
}
