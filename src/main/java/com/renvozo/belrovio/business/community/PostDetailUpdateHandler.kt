/*
 * Merges an incoming interaction update into a cached post detail. It applies whichever liked and
 * collected values the update carries, replays pending like and collection toggles on top, then
 * publishes the result.
 */
package com.renvozo.belrovio.business.community

import community.model.PostDetail
import community.model.PostInteractionUpdate

internal class PostDetailUpdateHandler(
    private val coordinator: PostDetailInteractionCoordinator
) {
    operator fun invoke(update: PostInteractionUpdate) {
        // Updates for posts that are not cached are silently dropped.
        val current = coordinator.posts[update.postId] ?: return
        val correctedLiked = update.liked?.let { coordinator.withLiked(current, it) } ?: current
        // A null field leaves that flag unchanged; collected is applied to the liked-corrected
        // copy so both changes are kept.
        val correctedCollected = update.collected?.let { coordinator.withCollected(correctedLiked, it) } ?: correctedLiked
        val postId = correctedCollected.id
        // Re-apply toggles still pending locally on top of the updated state
        val likeRunner = coordinator.likeRunners[postId]
        val replayedLiked = if (likeRunner != null) likeRunner.applyPending(correctedCollected) as PostDetail else correctedCollected
        val collectionRunner = coordinator.collectionRunners[postId]
        val replayedPost = if (collectionRunner != null) collectionRunner.applyPending(replayedLiked) as PostDetail else replayedLiked
        coordinator.publish(replayedPost)
    }
}
