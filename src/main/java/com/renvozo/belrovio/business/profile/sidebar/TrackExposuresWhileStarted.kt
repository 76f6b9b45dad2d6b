/*
 * Runs trackExposures only while the lifecycle is STARTED, cancelling it on stop and restarting it
 * on each return. exposedIds survives restarts, so items already reported are not reported again.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.foundation.lazy.LazyListState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun trackExposuresWhileStarted(
    lifecycle: Lifecycle,
    listState: LazyListState,
    exposedIds: MutableSet<String>,
    state: NotificationFeedState,
    presentation: NotificationPresentation,
    tab: NoticeTab?,
) {
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        trackExposures(
            listState = listState,
            exposedIds = exposedIds,
            state = state,
            presentation = presentation,
            tab = tab,
        )
    }
}
