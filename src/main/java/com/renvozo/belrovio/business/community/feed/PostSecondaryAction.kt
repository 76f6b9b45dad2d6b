/*
 * Binds one post to a click callback, so invoking it passes that post.
 */
package com.renvozo.belrovio.business.community.feed

import community.model.PostSummary

class PostSecondaryAction(
    private val post: PostSummary,
    private val onClick: (PostSummary) -> Unit
) : () -> Unit {
    override fun invoke() = onClick(post)
}
