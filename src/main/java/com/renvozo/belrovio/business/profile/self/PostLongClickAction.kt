/*
 * A no-argument callback that binds one post, so a long-press calls action with it.
 */
package com.renvozo.belrovio.business.profile.self

import community.model.PostSummary

// 长按点击
internal class PostLongClickAction(
    private val post: PostSummary,
    private val action: (PostSummary) -> Unit
) : () -> Unit {
    override operator fun invoke() {
        action(post)
    }
}
