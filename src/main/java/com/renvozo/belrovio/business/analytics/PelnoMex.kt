/*
 * Logs a page-start analytics event whenever a visible page appears or its id changes, and keeps a
 * lifecycle observer on the hosting owner while the page is visible. The observer is handed two
 * remembered states, a resumed flag and a stop-count epoch, and both are recreated whenever page,
 * visibility or owner change.
 */
package com.renvozo.belrovio.business.analytics

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.LocalLifecycleOwner
import analytics.AnalyticsTracker
import pelnomex.AppStopCounter
import pelnomex.PageStartObserver

/**
 * Logs a page start event while the page is visible and observes the lifecycle of the hosting owner.
 */
@Composable
fun PageStartEffect(
    page: PageId,
    visible: Boolean = true,
) {
    val owner = LocalLifecycleOwner.current
    val isResumedState = remember(page, visible, owner) { mutableStateOf(false) }
    // Seeded from the current stop count and set again after each logged start, so the observer
    // holds the count from the latest start.
    val backgroundEpoch = remember(page, visible, owner) { mutableLongStateOf(AppStopCounter.stopCount) }
    LaunchedEffect(page, visible) {
        if (visible) {
            AnalyticsTracker.track("PelnoMex", "page_start", mapOf("page_id" to page.value))
            backgroundEpoch.longValue = AppStopCounter.stopCount
        }
    }
    // Also keyed on owner so a new host gets a fresh observer and the old one is removed;
    // invisible pages register nothing.
    DisposableEffect(page, visible, owner) {
        if (!visible) {
            EmptyDisposableEffect
        } else {
            val observer = PageStartObserver(
                page = page,
                visibleState = isResumedState,
                resumeTimeState = backgroundEpoch,
            )
            owner.lifecycle.addObserver(observer)
            LifecycleObserverDisposable(
                owner = owner,
                observer = observer,
            )
        }
    }
}
