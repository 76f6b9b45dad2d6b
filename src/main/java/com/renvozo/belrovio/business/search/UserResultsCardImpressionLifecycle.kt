/*
 * Runs user card-impression tracking only while the lifecycle is STARTED or later.
 */
package com.renvozo.belrovio.business.search

import androidx.compose.foundation.lazy.LazyListState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun userResultsCardImpressionLifecycle(
    lifecycle: Lifecycle,
    listState: LazyListState,
    reportedIds: MutableSet<String>,
    keyword: String
) {
    // Each restart reuses reportedIds, so ids tracked before a stop are not tracked again;
    // suspends until the lifecycle is destroyed.
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        userResultsCardImpressionEffect(listState, reportedIds, keyword)
    }
}
