/*
 * Once a keyword has been submitted, resets both result lists to their first item, the posts grid
 * first and then the user list.
 */
package com.renvozo.belrovio.business.search

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.State

/** 已提交关键词时，将两个结果列表都滚回顶部 */
internal suspend fun scrollToFirstResults(
    postGridState: LazyStaggeredGridState,
    userListState: LazyListState,
    state: State<SearchUiState>
) {
    // An empty submitted keyword returns early and leaves both scroll positions untouched.
    if (state.value.submittedKeyword.length <= 0) {
        return
    }

    postGridState.scrollToItem(0, 0)
    userListState.scrollToItem(0, 0)
}
