/*
 * Fetches the first page of unlock users whenever the current post changes and has at least one
 * unlock. A null post or a zero count fetches nothing.
 */
package com.renvozo.belrovio.business.community.detail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import community.model.PostDetail

@Composable
internal fun UnlockUsersLoadEffect(
    currentPost: PostDetail?,
    viewModel: PostDetailViewModel
) {
    LaunchedEffect(currentPost) {
        if (currentPost != null && currentPost.unlockCount > 0L) {
            viewModel.loadUnlockUsers(loadMore = false)
        }
    }
}
