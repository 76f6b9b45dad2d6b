/*
 * Runs post card-show tracking only while the lifecycle is STARTED or later.
 */
package com.renvozo.belrovio.business.search

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun postResultsLifecycleEffect(
    lifecycle: Lifecycle,
    gridState: LazyStaggeredGridState,
    reportedIds: MutableSet<String>,
    keyword: String
) {
    // Collection is cancelled below STARTED and restarted on return with the same reportedIds;
    // this call suspends until the lifecycle is destroyed.
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        postResultsCardShowEffect(gridState, reportedIds, keyword)
    }
}
