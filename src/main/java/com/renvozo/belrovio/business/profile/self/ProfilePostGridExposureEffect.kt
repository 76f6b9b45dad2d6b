/*
 * While its tab is selected, feeds the grid's visible item keys to ExposedItemCollector, which
 * reports each post once.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import com.renvozo.belrovio.business.profile.model.SelfProfileTab

@Composable
private fun ProfilePostGridExposureEffect(
    selected: Boolean,
    gridState: LazyStaggeredGridState,
    exposedIds: MutableSet<String>,
    content: PostPage,
    visitUserId: String,
    tab: SelfProfileTab
) {
    // A change to any key cancels the running collection and starts a new one, while earlier ids
    // stay recorded in exposedIds.
    LaunchedEffect(selected, gridState, content.posts, visitUserId, tab) {
        if (!selected) return@LaunchedEffect
        // Keys that are not strings are dropped.
        snapshotFlow { gridState.layoutInfo.visibleItemsInfo.mapNotNull { it.key as? String } }
            .collect(ExposedItemCollector(exposedIds, content, visitUserId, tab))
    }
}
