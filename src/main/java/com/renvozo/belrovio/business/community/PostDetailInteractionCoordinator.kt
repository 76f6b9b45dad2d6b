/*
 * Caches post details by id and drives like and collection toggles through one
 * LatestBooleanIntentRunner per post and per action. A toggle merges the incoming post with the
 * cached like and collection state, publishes it, stores the caller's failure callback, then
 * reuses or creates the runner and calls toggle. Runners read the current post from posts.
 * synchronizeSession cancels the runners and clears every map when the account changes.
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
import community.model.PostDetail

/**
 * 作品详情页点赞 / 收藏的交互协调器。
 *
 * 核心职责：
 * 1. 按帖子 id 缓存详情，并把缓存中的点赞、收藏状态合并到新数据上。
 * 2. 每个帖子分别维护点赞与收藏的 [LatestBooleanIntentRunner]。
 * 3. 通过 [updates] 广播最新的帖子状态。
 */
class PostDetailInteractionCoordinator {

    /**
     * Normalized account id from the last synchronizeSession call; null means none was given or it
     * was blank.
     */
    internal var pendingPostId: String? = null

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the event collection or the
     * other runners.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Runners read this map through getValue, so an entry must exist for an id before its runner
     * runs.
     */
    internal val posts = mutableMapOf<String, PostDetail>()
    internal val likeRunners = mutableMapOf<String, LatestBooleanIntentRunner<PostDetail>>()
    internal val collectionRunners = mutableMapOf<String, LatestBooleanIntentRunner<PostDetail>>()
    /**
     * Only the latest onFailure per post is kept, because a later toggle replaces the earlier one.
     */
    private val likeFailureCallbacks = mutableMapOf<String, (AppText) -> Unit>()
    private val collectionFailureCallbacks = mutableMapOf<String, (AppText) -> Unit>()
    /**
     * With no replay, collectors see only posts emitted after they subscribe, and if 32 items are
     * pending for a slow collector, tryEmit returns false and that update is not delivered.
     */
    private val mutableUpdates = MutableSharedFlow<PostDetail>(extraBufferCapacity = 32)
    val postUpdates: SharedFlow<PostDetail> = mutableUpdates.asSharedFlow()

    /**
     * Fails with ClassCastException if dataSource is not an ApiPostDataSource. Repository events
     * correct the cached post, with pending toggles re-applied, and are broadcast.
     */
    init {
        (PostRepository.dataSource as ApiPostDataSource).events.onEach(PostDetailUpdateHandler(this)::invoke).launchIn(scope)
    }

    internal fun toggleLike(post: PostDetail, onFailure: (AppText) -> Unit) {
        // Publishing first guarantees that posts holds this id when the runner's getter calls
        // getValue.
        publish(mergePost(post))
        val postId = post.id
        likeFailureCallbacks[postId] = onFailure
        // Later toggles on the same post reuse this runner, so its lambdas capture postId rather
        // than the post passed to this call.
        val runner = likeRunners.getOrPut(postId) {
            LatestBooleanIntentRunner(
                scope,
                { posts.getValue(postId) },
                { current: PostDetail -> current.liked },
                { current: PostDetail, liked: Boolean -> withLiked(current, liked) },
                PostLikeMerger(this),
                PostDetailLikePublisher(this),
                LikeToggleAction(this, postId),
                { cause: Throwable ->
                    PugLogger.error(TAG, "[toggleLike] 点赞失败 postId=$postId", cause)
                    // remove lets each registered callback fire at most once, and the newest
                    // registration is the one invoked.
                    likeFailureCallbacks.remove(postId)?.invoke(AppText(R.string.community_like_failed))
                },
                { likeFailureCallbacks.remove(postId) },
            )
        }
        runner.toggle()
    }

    internal fun toggleCollection(post: PostDetail, onFailure: (AppText) -> Unit) {
        publish(mergePost(post))
        val postId = post.id
        collectionFailureCallbacks[postId] = onFailure
        val runner = collectionRunners.getOrPut(postId) {
            LatestBooleanIntentRunner(
                scope,
                { posts.getValue(postId) },
                { current: PostDetail -> current.collected },
                { current: PostDetail, collected: Boolean -> withCollected(current, collected) },
                { current: PostDetail, source: PostDetail -> mergeCollectionState(current, source) },
                PostDetailCollectionPublisher(this),
                CollectionToggleAction(this, postId),
                { cause: Throwable ->
                    PugLogger.error(TAG, "[toggleCollection] 收藏失败 postId=$postId", cause)
                    collectionFailureCallbacks.remove(postId)?.invoke(AppText(R.string.community_favorite_failed))
                },
                { collectionFailureCallbacks.remove(postId) },
            )
        }
        runner.toggle()
    }

    /** A new signed-in account (blank is signed out) cancels the pending toggles and forgets the cached posts. */
    fun synchronizeSession(accountId: String?) {
        val normalized = accountId?.takeIf { it.isNotBlank() }
        // Null and blank ids normalize alike, so repeating an id, or moving between blank and
        // null, keeps all state.
        if (pendingPostId == normalized) return
        pendingPostId = normalized
        (likeRunners.values + collectionRunners.values).forEach { it.cancel() }
        // Clearing after cancelling leaves no old runner reachable, so the next toggle builds a
        // fresh one.
        likeRunners.clear()
        collectionRunners.clear()
        likeFailureCallbacks.clear()
        collectionFailureCallbacks.clear()
        posts.clear()
    }

    fun mergePost(post: PostDetail): PostDetail {
        val cached = posts[post.id]
        // Example: an incoming post with liked=false, likeCount=10 and a cached one with
        // liked=true, likeCount=11 give the incoming content with liked=true and likeCount=11; the
        // collection fields merge the same way.
        val merged = if (cached == null) post else mergeCollectionState(mergeLikeState(post, cached), cached)
        posts[post.id] = merged
        return merged
    }

    internal fun publish(post: PostDetail) {
        posts[post.id] = post
        mutableUpdates.tryEmit(post)
    }

    companion object {
        private const val TAG = "PostDetailInteractionCoordinator"

        /**
         * Returns the first argument with liked and likeCount taken from the second;
         * mergeCollectionState does the same for collected and collectionCount.
         */
        internal fun mergeLikeState(cached: PostDetail, merged: PostDetail): PostDetail {
            return cached.copy(
                liked = merged.liked,
                likeCount = merged.likeCount
            )
        }

        internal fun mergeCollectionState(cached: PostDetail, merged: PostDetail): PostDetail {
            return cached.copy(
                collectionCount = merged.collectionCount,
                collected = merged.collected
            )
        }
    }

    internal fun withLiked(post: PostDetail, liked: Boolean): PostDetail {
        if (post.liked == liked) return post
        // Example: unliking at likeCount=0 gives -1, which is coerced to 0, and liking at 5 gives
        // 6; withCollected follows the same rule.
        val nextCount = post.likeCount + if (liked) 1 else -1
        return post.copy(
            likeCount = nextCount.coerceAtLeast(0),
            liked = liked,
        )
    }

    internal fun withCollected(post: PostDetail, collected: Boolean): PostDetail {
        if (post.collected == collected) return post
        val nextCount = post.collectionCount + if (collected) 1 else -1
        return post.copy(
            collectionCount = nextCount.coerceAtLeast(0),
            collected = collected,
        )
    }
}
