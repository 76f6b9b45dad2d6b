/*
 * Adapts a post callback so that each call builds a RemovePostAction from the captured session,
 * view model and UI state plus the given post.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.runtime.State
import com.renvozo.belrovio.business.main.session.AccountUiState
import community.model.PostSummary

// 持有 lambda（委托）：为帖子创建 RemovePostAction 并交给回调
class PostActionWrapper(
    private val onPostSelected: (RemovePostAction) -> Unit,
    private val session: AccountUiState,
    private val viewModel: SelfProfileViewModel,
    private val state: State<SelfProfileUiState>
) : (PostSummary) -> Unit {
    override operator fun invoke(post: PostSummary) {
        // A new action is built on each call, so each action carries only its own post.
        val removePostAction = RemovePostAction(session, post, viewModel, state)
        onPostSelected(removePostAction)
    }
}
