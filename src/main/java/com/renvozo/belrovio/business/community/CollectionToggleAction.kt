/*
 * Writes the collected flag for one post through PostRepository, then returns the coordinator's
 * cached detail with that flag applied. The write and its unwrap happen before the cache is read.
 */
package com.renvozo.belrovio.business.community

import community.model.PostDetail
import com.renvozo.belrovio.business.community.repository.PostRepository
import com.renvozo.belrovio.foundation.result.unwrapOrThrow

internal class CollectionToggleAction(
    private val coordinator: PostDetailInteractionCoordinator,
    private val postId: String
) : suspend (Boolean) -> PostDetail {
    override suspend operator fun invoke(input: Boolean): PostDetail {
        PostRepository.setCollected(postId, input).unwrapOrThrow()
        // error() throws IllegalStateException if the post is no longer cached.
        val current = coordinator.posts[postId] ?: error("缺少必需状态")
        return coordinator.withCollected(current, input)
    }
}
