/*
 * Runs visible-card exposure collection only while the lifecycle is at least STARTED.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.foundation.lazy.LazyListState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/** 仅 STARTED 态曝光上报。 */
internal suspend fun trackCardExposure(
    lifecycle: Lifecycle,
    listState: LazyListState,
    exposedIds: MutableSet<String>,
    analyticsTab: RelationshipAnalyticsTab,
    ownerUserId: String
) {
    // Leaving STARTED cancels collection and returning restarts it; exposedIds persists across
    // restarts, so cards already reported are not tracked again.
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectVisibleCards(listState, exposedIds, analyticsTab, ownerUserId)
    }
}
