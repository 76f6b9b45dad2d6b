/*
 * Passes the post to the card action, with a callback that logs the card click for this keyword.
 */
package com.renvozo.belrovio.business.search

import community.model.PostSummary

class CardClickHandler(
    private val action: (PostSummary, () -> Unit) -> Unit,
    private val post: PostSummary,
    private val keyword: String
) : () -> Unit {
    override fun invoke() = action(post) { SearchLog.cardClick(keyword, post) }
}
