/*
 * Maps a post summary to its id as a reusable function object.
 */
package com.renvozo.belrovio.business.search

import community.model.PostSummary

internal object PostIdGetter : (PostSummary) -> String {
    override fun invoke(post: PostSummary): String = post.id
}
