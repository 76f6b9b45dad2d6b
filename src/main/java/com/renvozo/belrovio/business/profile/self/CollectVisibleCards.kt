/*
 * Turns the list's visible items into a flow of their String keys and passes each snapshot to a
 * CardExposureCollector that shares the caller's exposedIds set.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow

/** 观察可见卡片并流出 uid 列表；用于曝光上报。 */
internal suspend fun collectVisibleCards(
    listState: LazyListState,
    exposedIds: MutableSet<String>,
    analyticsTab: RelationshipAnalyticsTab,
    ownerUserId: String
) {
    val cardsFlow = snapshotFlow {
        // Items whose key is not a String are dropped and never reported.
        listState.layoutInfo.visibleItemsInfo.mapNotNull { it.key as? String }
    }
    val exposureCollector = CardExposureCollector(
        exposedIds = exposedIds,
        analyticsTab = analyticsTab,
        ownerUserId = ownerUserId
    )
    cardsFlow.collect(exposureCollector)
}
