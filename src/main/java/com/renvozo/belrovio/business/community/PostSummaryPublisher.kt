/*
 * Stores a post summary in the coordinator's cache by id, then emits it on the coordinator's
 * update stream.
 */
package com.renvozo.belrovio.business.community

import community.model.PostSummary

internal class PostSummaryPublisher(private val receiver: PostSummaryInteractionCoordinator) :
    Function1<PostSummary, Unit> {
    override fun invoke(post: PostSummary) {
        receiver.posts[post.id] = post
        receiver.mutableUpdates.tryEmit(post)
    }
}
