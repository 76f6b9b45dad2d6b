/*
 * Renders the detail content row inside a lazy list by drawing the image pager from the post, the
 * UI state's preview and the action callback.
 */
package com.renvozo.belrovio.business.community.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import community.model.PostDetail

internal class PostDetailContentItem(
    private val post: PostDetail,
    private val uiState: PostDetailUiState,
    private val onAction: (PostDetailAction) -> Unit
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        // The cover is null when there is no preview or the preview has no cover, and every pager
        // action goes straight to onAction.
        DetailImagePager(
            post.coverImages,
            uiState.preview?.cover,
            post.title,
            onAction
        )
    }
}
