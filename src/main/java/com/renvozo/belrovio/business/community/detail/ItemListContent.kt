/*
 * Renders one lazy-list row for the user at index in items. It wraps PostItemContent in
 * UnlockUserAnimatedContent, driven by the current editing flag, and passes the selection state
 * and callbacks through unchanged.
 */
package com.renvozo.belrovio.business.community.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import community.model.PatternUnlockUser

@Composable
internal fun LazyItemScope.ItemListContent(
    items: List<PatternUnlockUser>,
    index: Int,
    isEditing: MutableState<Boolean>,
    uiState: PostDetailUiState,
    lifecycle: Lifecycle,
    selectedUid: String,
    onUidLoaded: (String) -> Unit,
    onItemClick: (PatternUnlockUser) -> Unit,
    onItemSelect: (PatternUnlockUser) -> Unit
) {
    val item = items[index]
    // Reading isEditing.value here subscribes this item to the editing state, so it recomposes
    // whenever editing is toggled.
    UnlockUserAnimatedContent(
        isEditing.value
    ) {
        PostItemContent(
            index = index,
            uiState = uiState,
            item = item,
            lifecycle = lifecycle,
            selectedUid = selectedUid,
            onUidLoaded = onUidLoaded,
            onItemClick = onItemClick,
            onItemSelect = onItemSelect
        )
    }
}
