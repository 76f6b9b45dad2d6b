/*
 * Result of loading a post's detail: Loaded holds a post that may be null, and Failed carries
 * nothing.
 */
package com.renvozo.belrovio.business.community.detail

import community.model.PostDetail

internal sealed interface PostDetailState {

    data class Loaded(
        val post: PostDetail?
    ) : PostDetailState

    data object Failed : PostDetailState
}
