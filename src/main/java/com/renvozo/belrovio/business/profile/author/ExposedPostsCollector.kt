/*
 * Watches which grid items are visible and hands their string keys to ExposedIdCollector, which
 * reports first-time exposures.
 */
package com.renvozo.belrovio.business.profile.author

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.snapshotFlow
import authorpage.AuthorPageMeta
import com.renvozo.belrovio.business.profile.model.AuthorContentTab
import community.model.PostSummary

internal suspend fun collectExposedPosts(
    gridState: LazyStaggeredGridState,
    exposedIds: MutableSet<String>,
    posts: List<PostSummary>,
    meta: AuthorPageMeta,
    selectedTab: AuthorContentTab
) {
    // snapshotFlow re-reads layout on each snapshot change but emits only when the list differs
    // from the last one; collect suspends until cancelled.
    snapshotFlow {
        // Non-String keys are dropped, e.g. keys ["a", 3, "b"] give ["a", "b"].
        gridState.layoutInfo.visibleItemsInfo
            .mapNotNull { item -> item.key as? String }
    }.collect(
        ExposedIdCollector(
            exposedIds = exposedIds,
            posts = posts,
            meta = meta,
            selectedTab = selectedTab
        )
    )
}
