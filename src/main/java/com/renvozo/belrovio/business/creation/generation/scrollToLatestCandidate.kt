/*
 * Scrolls to index candidates.size, one past the last candidate, but only for a full regeneration,
 * when no single item is being retried.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.compose.foundation.lazy.LazyListState
import app.candidate.GenerationCandidate

/** 整体重新生成（非单项重试）时，滚动到候选列表末尾之后的位置。 */
suspend fun scrollToLatestCandidate(
    isRegenerating: Boolean,
    loadingRetryItemId: String?,
    listState: LazyListState,
    candidates: List<GenerationCandidate>
) {
    if (isRegenerating && loadingRetryItemId == null) {
        listState.animateScrollToItem(candidates.size)
    }
}
