/*
 * Runs exposure tracking only while the lifecycle is at least STARTED, relaunching it after each
 * stop.
 */
package com.renvozo.belrovio.business.profile.author

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import authorpage.AuthorPageMeta
import com.renvozo.belrovio.business.profile.model.AuthorContentTab
import community.model.PostSummary

internal suspend fun collectWhileStarted(
    lifecycle: Lifecycle,
    gridState: LazyStaggeredGridState,
    exposedIds: MutableSet<String>,
    posts: List<PostSummary>,
    meta: AuthorPageMeta,
    selectedTab: AuthorContentTab
) {
    // The block is cancelled when the lifecycle drops below STARTED and relaunched on return; the
    // same exposedIds set is reused, so posts reported before a stop are not reported again.
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectExposedPosts(
            gridState = gridState,
            exposedIds = exposedIds,
            posts = posts,
            meta = meta,
            selectedTab = selectedTab
        )
    }
}
