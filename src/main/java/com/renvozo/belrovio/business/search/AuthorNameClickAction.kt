/*
 * Reports a tap on a user's name in search results as an author click keyed by the user's uid,
 * with no content type sent.
 */
package com.renvozo.belrovio.business.search

import user.SearchUser

class AuthorNameClickAction(
    private val author: SearchUser,
    private val keyword: String,
) : () -> Unit {
    override fun invoke() {
        SearchCardAnalytics.trackCardClick(
            contentId = author.uid,
            keyword = keyword,
            target = SearchCardTarget.AUTHOR,
            type = null,
        )
    }
}
