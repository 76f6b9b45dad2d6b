/*
 * Turns a share code detail into a post or profile recognition preview. Each loader first tries to
 * build the preview from the detail's own fields. Only when the nickname or target id is missing
 * does it fetch the post or the author page. A null fetched value becomes an Unavailable failure.
 * Fetch failures pass through mapUnavailableResult, which rewrites matching server messages into
 * one Unavailable failure and leaves other failures untouched.
 */
package com.renvozo.belrovio.business.share.repository

import com.renvozo.belrovio.business.community.repository.PostRepository
import com.renvozo.belrovio.business.profile.model.AuthorContentTab
import com.renvozo.belrovio.business.profile.repository.ProfileRepository
import com.renvozo.belrovio.business.share.model.ShareRecognitionPreviewType
import com.renvozo.belrovio.foundation.result.AppFailure
import com.renvozo.belrovio.foundation.result.AppResult
import share.ShareCodeDetail
import share.ShareRecognitionPreview

object ShareRecognitionRepository {
    // Server message fragments meaning the shared target is gone or not accessible.
    private val unavailableKeywords = listOf("不存在", "已删除", "已封禁", "被封禁", "无权限", "不可访问")

    /**
     * Example: a detail with a nickname and dataId 42 returns at once with targetId "42". The same
     * detail with dataId 0 falls through to the post lookup.
     */
    suspend fun loadPostPreview(detail: ShareCodeDetail): AppResult<ShareRecognitionPreview> {
        buildPreview(detail, ShareRecognitionPreviewType.POST)?.let { return AppResult.Success(it) }

        // The post is looked up by the decimal string of dataId.
        return when (val result = PostRepository.loadPostDetail(detail.dataId.toString())) {
            is AppResult.Success -> {
                val post = result.value
                if (post == null) {
                    AppResult.Failure(AppFailure.Unavailable("分享帖子不存在或不可访问"))
                } else {
                    // A blank post title or cover URL becomes null, and the profile-only fields
                    // stay null.
                    AppResult.Success(
                        ShareRecognitionPreview(
                            shareCode = detail.shareCode,
                            type = ShareRecognitionPreviewType.POST,
                            targetId = post.id,
                            creatorName = post.author.nickname,
                            avatarUrl = post.author.avatarUrl,
                            title = post.title.takeIf { it.isNotBlank() },
                            bio = null,
                            followerCount = null,
                            postCount = null,
                            coverUrl = post.cover.url.takeIf { it.isNotBlank() },
                        ),
                    )
                }
            }

            is AppResult.Failure -> mapUnavailableResult(result)
        }
    }

    /**
     * Uses the same fallback order as loadPostPreview, but the target is the detail's uid instead
     * of dataId.
     */
    suspend fun loadProfilePreview(detail: ShareCodeDetail): AppResult<ShareRecognitionPreview> {
        buildPreview(detail, ShareRecognitionPreviewType.PROFILE)?.let { return AppResult.Success(it) }

        // Asks for a single item of the posts tab, since only the page's author meta is read below
        // and never its posts.
        return when (val result = ProfileRepository.loadAuthorPage(detail.uid, AuthorContentTab.POSTS, null, pageSize = 1)) {
            is AppResult.Success -> {
                val authorPage = result.value
                if (authorPage == null) {
                    AppResult.Failure(AppFailure.Unavailable("分享主页不存在或不可访问"))
                } else {
                    // Target id, name and avatar come from the author meta, and a blank
                    // description becomes a null bio.
                    AppResult.Success(
                        ShareRecognitionPreview(
                            shareCode = detail.shareCode,
                            type = ShareRecognitionPreviewType.PROFILE,
                            targetId = authorPage.meta.author.uid,
                            creatorName = authorPage.meta.author.nickname,
                            avatarUrl = authorPage.meta.author.avatarUrl,
                            title = null,
                            bio = authorPage.meta.description.takeIf { it.isNotBlank() },
                            followerCount = authorPage.meta.followerCount,
                            postCount = authorPage.meta.postCount,
                            coverUrl = null,
                        ),
                    )
                }
            }

            is AppResult.Failure -> mapUnavailableResult(result)
        }
    }

    // Builds the preview from the share code detail alone; null when it lacks the nickname or target id.
    private fun buildPreview(detail: ShareCodeDetail, type: ShareRecognitionPreviewType): ShareRecognitionPreview? {
        // A missing nickname alone is enough to force the network lookup, even when the target id
        // is present.
        val nickname = detail.nickname ?: return null
        val targetId = when (type) {
            // Only a positive dataId counts as present, so 0 or a negative value yields null and
            // the caller fetches instead.
            ShareRecognitionPreviewType.POST -> detail.dataId.takeIf { it > 0 }?.toString()
            // A blank uid counts as absent.
            ShareRecognitionPreviewType.PROFILE -> detail.uid.takeIf { it.isNotBlank() }
        } ?: return null
        return ShareRecognitionPreview(
            shareCode = detail.shareCode,
            type = type,
            targetId = targetId,
            creatorName = nickname,
            avatarUrl = detail.avatarUrl,
            title = detail.title.takeIf { type == ShareRecognitionPreviewType.POST },
            bio = detail.description.takeIf { type == ShareRecognitionPreviewType.PROFILE },
            followerCount = if (type == ShareRecognitionPreviewType.PROFILE) detail.fansNum else null,
            postCount = if (type == ShareRecognitionPreviewType.PROFILE) detail.totalPattern else null,
            coverUrl = detail.patternsUri.takeIf { type == ShareRecognitionPreviewType.POST },
        )
    }

    /**
     * Only a Server failure supplies a message here. Any other failure kind gets an empty message,
     * matches no keyword and is returned unchanged.
     */
    private fun mapUnavailableResult(failure: AppResult.Failure): AppResult.Failure {
        val message = (failure.reason as? AppFailure.Server)?.message.orEmpty()
        // A substring match on any single fragment is enough, and the original reason is then
        // replaced by the generic Unavailable failure.
        if (unavailableKeywords.any(message::contains)) {
            return AppResult.Failure(AppFailure.Unavailable("分享目标不存在或不可访问"))
        }
        return failure
    }
}
