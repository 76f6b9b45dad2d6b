/*
 * Caches post summaries by id and drives like toggles through one LatestBooleanIntentRunner per
 * post, emitting each state on postUpdates. toggleLike caches and emits the post, stores the
 * caller's failure callback, then reuses or creates the runner and calls toggle. A different
 * filterKey cancels every runner and empties the runners, the callbacks and the cache.
 */
package com.renvozo.belrovio.business.community

import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.community.data.ApiPostDataSource
import com.renvozo.belrovio.business.community.repository.PostRepository
import com.renvozo.belrovio.foundation.style.AppText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import logging.PugLogger
import community.model.PostSummary

/**
 * 作品列表（摘要）点赞的交互协调器。
 *
 * 核心职责：
 * 1. 按帖子 id 缓存摘要，并把缓存中的点赞状态合并到新数据上。
 * 2. 每个帖子维护一个点赞 [LatestBooleanIntentRunner]。
 * 3. [filterKey] 变化时取消所有运行器并清空缓存。
 * 4. 通过 [updates] 广播最新的帖子状态。
 */
class PostSummaryInteractionCoordinator {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Blank values normalize to null, and only a real change resets state, so setting the same key
     * twice keeps pending toggles.
     */
    internal var filterKey: String? = null
        set(value) {
            val normalized = value?.takeIf { it.isNotBlank() }
            if (field == normalized) return
            field = normalized
            // toList copies the runners before cancelling, so the loop does not iterate over the
            // live map.
            likeRunners.values.toList().forEach { it.cancel() }
            likeRunners.clear()
            failureCallbacks.clear()
            posts.clear()
        }

    fun setFilter(value: String?) {
        filterKey = value
    }

    internal val posts = mutableMapOf<String, PostSummary>()
    internal val likeRunners = mutableMapOf<String, LatestBooleanIntentRunner<PostSummary>>()
    private val failureCallbacks = mutableMapOf<String, (AppText) -> Unit>()
    internal val mutableUpdates = MutableSharedFlow<PostSummary>(extraBufferCapacity = 32)
    val postUpdates: SharedFlow<PostSummary> = mutableUpdates.asSharedFlow()

    /**
     * Repository events update cached posts, with pending toggles re-applied, and are broadcast.
     */
    init {
        (PostRepository.dataSource as ApiPostDataSource).events.onEach(PostSummaryUpdateHandler(this)::invoke).launchIn(scope)
    }

    internal fun toggleLike(post: PostSummary, onFailure: (AppText) -> Unit) {
        // cachePost keeps the cached liked and likeCount over the incoming summary's values, so a
        // fresh list item does not overwrite the local like state.
        val merged = cachePost(post)
        posts[merged.id] = merged
        mutableUpdates.tryEmit(merged)
        val postId = post.id
        failureCallbacks[postId] = onFailure
        // Later calls reuse this runner and its captured postId, and the lines above ensure posts
        // already holds the id.
        val runner = likeRunners.getOrPut(postId) {
            LatestBooleanIntentRunner(
                scope,
                { posts.getValue(postId) },
                { current: PostSummary -> current.liked },
                { current: PostSummary, liked: Boolean -> withLiked(current, liked) },
                PostSummaryMerger(this),
                PostSummaryPublisher(this),
                PostSummaryLikeToggleAction(this, postId),
                { cause: Throwable ->
                    PugLogger.error(TAG, "[toggleLike] 点赞失败 postId=$postId", cause)
                    // Removing before invoking means each registered callback fires at most once,
                    // and the latest registration wins.
                    failureCallbacks.remove(postId)?.invoke(AppText(R.string.community_like_failed))
                },
                { failureCallbacks.remove(postId) },
            )
        }
        runner.toggle()
    }

    fun cachePost(post: PostSummary): PostSummary {
        val cached = posts[post.id]
        // Example: a cached liked=true, likeCount=11 and an incoming liked=false, likeCount=10
        // give the incoming summary with liked=true and likeCount=11.
        val merged = if (cached == null) post else post.copy(
            likeCount = cached.likeCount,
            liked = cached.liked
        )
        posts[post.id] = merged
        return merged
    }

    internal fun withLiked(post: PostSummary, liked: Boolean): PostSummary {
        if (post.liked == liked) return post
        // Example: unliking with likeCount=0 gives -1, which is coerced to 0, and an unchanged
        // state returns the same instance.
        val nextCount = post.likeCount + if (liked) 1 else -1
        return post.copy(
            likeCount = nextCount.coerceAtLeast(0),
            liked = liked
        )
    }

    private companion object {
        const val TAG = "PostSummaryInteractionCoordinator"
    }
}
