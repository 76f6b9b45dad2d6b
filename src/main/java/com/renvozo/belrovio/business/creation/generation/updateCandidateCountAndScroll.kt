/*
 * Scrolls to the last candidate only when the list has grown since the previous call, then records
 * the new size.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import app.candidate.GenerationCandidate

/** 候选列表追加后将最新候选保持在视口内。 */
suspend fun updateCandidateCountAndScroll(
    candidates: List<GenerationCandidate>,
    listState: LazyListState,
    previousCandidateCount: MutableIntState
) {
    if (candidates.size > previousCandidateCount.intValue) {
        listState.animateScrollToItem(candidates.lastIndex)
    }
    // The size is recorded even when the list shrinks. For example, going from 5 to 3 to 4
    // candidates scrolls on the step to 4.
    previousCandidateCount.intValue = candidates.size
}
