/*
 * Writes a post summary's liked flag through PostRepository, then returns the coordinator's cached
 * summary with that flag applied. The write and its unwrap happen before the cache is read.
 */
package com.renvozo.belrovio.business.community

import community.model.PostSummary
import com.renvozo.belrovio.business.community.repository.PostRepository
import com.renvozo.belrovio.foundation.result.unwrapOrThrow

internal class PostSummaryLikeToggleAction(
    private val coordinator: PostSummaryInteractionCoordinator,
    private val postId: String
) : suspend (Boolean) -> PostSummary {
    override suspend operator fun invoke(input: Boolean): PostSummary {
        PostRepository.setLiked(postId, input).unwrapOrThrow()
        // error() throws IllegalStateException if the summary is no longer cached.
        val current = coordinator.posts[postId] ?: error("缺少必需状态")
        return coordinator.withLiked(current, input)
    }
}
