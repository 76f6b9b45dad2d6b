/*
 * Holds a post and calls onClick with that post whenever it is invoked.
 */
package com.renvozo.belrovio.business.community.feed

import community.model.PostSummary

class PostTertiaryAction(
    private val post: PostSummary,
    private val onClick: (PostSummary) -> Unit
) : () -> Unit {
    override fun invoke() = onClick(post)
}
