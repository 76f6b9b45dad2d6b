package com.renvozo.belrovio.business.search

import community.model.PostSummary
import user.SearchUser

/** The search page's click reports, one per tapped element. */
internal object SearchLog {
    fun cardClick(keyword: String, post: PostSummary) = CardClickAction(keyword, post)()

    fun likeClick(keyword: String, post: PostSummary) = LikeClickAction(keyword, post)()

    fun authorClick(keyword: String, post: PostSummary) = AuthorClickAction(keyword, post)()

    fun authorNameClick(user: SearchUser, keyword: String) = AuthorNameClickAction(user, keyword)()
}
