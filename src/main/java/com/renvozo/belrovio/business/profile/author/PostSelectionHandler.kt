/*
 * Passes block the post together with a lambda that returns a Triple of the profile, that post and
 * the UI state. The state is read only when that lambda runs.
 */
package com.renvozo.belrovio.business.profile.author

import androidx.compose.runtime.State
import authorpage.AuthorPageMeta
import community.model.PostSummary

internal class PostSelectionHandler(
    private val block: (PostSummary, () -> Any?) -> Unit,
    private val profile: AuthorPageMeta,
    private val selectionState: State<AuthorProfileUiState>,
) : (PostSummary) -> Unit {
    override fun invoke(o1: PostSummary) {
        val post = o1
        // 调用时读取当前交互状态
        val selectionAction = { Triple(profile, post, selectionState.value) }
        block.invoke(post, selectionAction)
    }
}
