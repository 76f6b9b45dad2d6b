/*
 * Exposes post actions (delete, like, collect, unlock, detail and unlock-user loading) as
 * AppResult values by running each call through captureAppResult, so thrown errors become failed
 * results. Every call reaches the post data source through requireDataSource, so dataSource must
 * be assigned first. Deletions are announced on postEventFlow, and detail loads and likes are also
 * forwarded to the data source held by AppDependencies.
 */
package com.renvozo.belrovio.business.community.repository

import com.renvozo.belrovio.business.community.data.ApiPostDataSource
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.result.captureAppResult
import app.pay.net.AppDependencies
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import community.model.PatternUnlockResult
import community.model.PatternUnlockUserPage
import community.model.PostDeletionUpdate
import community.model.PostDetail
import community.model.PostSummary

object PostRepository {
    internal lateinit var dataSource: ApiPostDataSource

    /**
     * With no replay and 8 extra buffer slots, tryEmit succeeds without suspending while there is
     * room; once 8 events are pending for a slow collector, tryEmit returns false and that event
     * is lost.
     */
    private val postEvents = MutableSharedFlow<PostDeletionUpdate>(
        extraBufferCapacity = 8,
    )
    val postEventFlow: SharedFlow<PostDeletionUpdate> = postEvents.asSharedFlow()

    suspend fun deletePost(postId: String): AppResult<Unit> = captureAppResult {
        // The uid is read before deleting; a null or blank uid still lets the delete run but emits
        // no event.
        val uid = AppDependencies.requireAccountProvider().uid?.takeIf { it.isNotBlank() }
        requireDataSource().deletePost(postId)
        if (uid != null) {
            // Reached only when deletePost did not throw, so collectors see only completed
            // deletions.
            postEvents.tryEmit(PostDeletionUpdate(accountId = uid, postId = postId))
        }
    }

    suspend fun loadPatternUnlockUsers(
        postId: String,
        page: Int,
        pageSize: Int = 20,
    ): AppResult<PatternUnlockUserPage> =
        captureAppResult { requireDataSource().loadPatternUnlockUsers(postId, page, pageSize) }

    suspend fun loadPostDetail(postId: String): AppResult<PostDetail?> = captureAppResult {
        val currentUid = AppDependencies.requireAccountProvider()
            .uid
            ?.takeIf { it.isNotBlank() }
        // A null detail is returned as is and nothing is observed.
        requireDataSource().loadPostDetail(postId)?.also { post ->
            val cover = if (post.coverImages.size < 1) 1 else post.coverImages.size
            val independentCard = PostSummary(
                id = post.id,
                title = post.title,
                cover = post.cover,
                imageCount = cover,
                author = post.author,
                likeCount = post.likeCount,
                liked = post.liked,
            )
            val posts = listOf(independentCard)
            if (posts.isNotEmpty()) {
                // currentUid may be null here, for a signed-out viewer.
                AppDependencies.requireDataSource().observe(
                    uid = currentUid,
                    posts = posts,
                )
            }
        }
    }

    // Fails with a readable message when the repository is used before setup.
    private fun requireDataSource(): ApiPostDataSource {
        check(::dataSource.isInitialized) { "Belrovio 尚未初始化" }
        return dataSource
    }

    suspend fun setCollected(postId: String, collected: Boolean): AppResult<Unit> =
        captureAppResult { requireDataSource().setCollected(postId, collected) }

    suspend fun setLiked(postId: String, liked: Boolean): AppResult<Unit> =
        captureAppResult {
            // Without a usable uid this throws before any remote call, yielding a failed result.
            val uid = AppDependencies.requireAccountProvider().uid?.takeIf { it.isNotBlank() }
                ?: throw IllegalArgumentException("点赞需要登录账号")
            requireDataSource().setLiked(postId, liked)
            // The local like state is updated only after the remote call returned without
            // throwing.
            AppDependencies.requireDataSource().setLiked(
                uid = uid,
                postId = postId,
                liked = liked,
            )
        }

    suspend fun unlockPattern(postId: String): AppResult<PatternUnlockResult> = captureAppResult {
        requireDataSource().unlockPattern(postId)
    }
}
