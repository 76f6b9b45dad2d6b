/*
 * Streams the String keys of the visible list items, as a snapshot flow, into an ExposureCollector
 * that reports first-time exposures. It suspends until cancelled.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow

/**
 * Items whose key is null or not a String are dropped, so they never count as exposures.
 */
private fun LazyListState.visibleStringKeys(): List<String> =
    layoutInfo.visibleItemsInfo.mapNotNull { info -> info.key as? String }

internal suspend fun trackExposures(
    listState: LazyListState,
    exposedIds: MutableSet<String>,
    state: NotificationFeedState,
    presentation: NotificationPresentation,
    tab: NoticeTab?,
) {
    snapshotFlow { listState.visibleStringKeys() }.collect(
        ExposureCollector(
            exposedIds = exposedIds,
            state = state,
            presentation = presentation,
            tab = tab,
        ),
    )
}
