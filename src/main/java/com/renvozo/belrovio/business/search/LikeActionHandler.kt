/*
 * Hands the post to the like action, with a callback that records the like click for this keyword.
 */
package com.renvozo.belrovio.business.search

import community.model.PostSummary

class LikeActionHandler(
    private val action: (PostSummary, () -> Unit) -> Unit,
    private val post: PostSummary,
    private val keyword: String
) : () -> Unit {
    override fun invoke() = action(post) { SearchLog.likeClick(keyword, post) }
}
