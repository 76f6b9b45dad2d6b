/*
 * For each post, builds a PostLikeAction from the post, the profile, the view model and the UI
 * state holder, and passes it to block. It passes the State object itself, not a snapshot of its
 * value.
 */
package com.renvozo.belrovio.business.profile.author

import androidx.compose.runtime.State
import authorpage.AuthorPageMeta
import community.model.PostSummary

internal class PostPreviewHandler(
    private val block: (PostLikeAction) -> Unit,
    private val profile: AuthorPageMeta,
    private val viewModel: AuthorProfileViewModel,
    private val postsState: State<AuthorProfileUiState>,
) : (PostSummary) -> Unit {
    override fun invoke(o1: PostSummary) {
        val action = PostLikeAction(
            profile = profile,
            post = o1,
            viewModel = viewModel,
            uiState = postsState,
        )
        block.invoke(action)
    }
}
