/*
 * Tracks a page_start analytics event on ON_RESUME for the first resume. Later resumes are tracked
 * only if the app has not been stopped since the previous one. Every resume then stores the
 * current stop count.
 */
package pelnomex

import analytics.AnalyticsTracker
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.renvozo.belrovio.business.analytics.PageId

internal class PageStartObserver(
    private val page: PageId,
    private val visibleState: MutableState<Boolean>,
    private val resumeTimeState: MutableLongState,
) : LifecycleEventObserver {
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        if (event != Lifecycle.Event.ON_RESUME) {
            return
        }
        val currentStopCount = AppStopCounter.stopCount
        // Example: snapshot 2, app stopped once so the count is 3, not tracked; a resume with the
        // count still 2 is tracked.
        val shouldReport = !visibleState.value || currentStopCount == resumeTimeState.longValue
        if (shouldReport) {
            AnalyticsTracker.track(
                tag = "PelnoMex",
                eventName = "page_start",
                params = mapOf("page_id" to page.value),
            )
        }
        visibleState.value = true
        resumeTimeState.longValue = currentStopCount
    }
}
