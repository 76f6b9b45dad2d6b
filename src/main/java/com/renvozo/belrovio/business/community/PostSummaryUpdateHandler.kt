/*
 * Applies an incoming update's liked value to a cached post summary. It replays any pending local
 * like toggle on top, then caches and emits the result.
 */
package com.renvozo.belrovio.business.community

import community.model.PostInteractionUpdate
import community.model.PostSummary

internal class PostSummaryUpdateHandler(
    private val coordinator: PostSummaryInteractionCoordinator
) {
    operator fun invoke(update: PostInteractionUpdate) {
        // Only liked is used here; updates without it, or for uncached posts, are dropped.
        val target = update.liked ?: return
        val current = coordinator.posts[update.postId] ?: return
        val correctedPost = coordinator.withLiked(current, target)
        // Re-apply a like toggle still pending locally on top of the updated state
        val pendingRunner = coordinator.likeRunners[correctedPost.id]
        val finalPost = if (pendingRunner != null) pendingRunner.applyPending(correctedPost) as PostSummary else correctedPost
        coordinator.posts[finalPost.id] = finalPost
        coordinator.mutableUpdates.tryEmit(finalPost)
    }
}
