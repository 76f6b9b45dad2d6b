package com.renvozo.belrovio.business.search

import community.model.PostSummary

class AuthorActionHandler(
    private val action: (String, () -> Unit) -> Unit,
    private val post: PostSummary,
    private val keyword: String
) : () -> Unit {
    /**
     * The action receives only the author's id, while the logging callback still gets the whole
     * post.
     */
    override fun invoke() = action(post.author.uid) { SearchLog.authorClick(keyword, post) }
}
