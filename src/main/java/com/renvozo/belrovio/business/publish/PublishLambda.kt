/*
 * Handles a pattern tap in the publish picker. When a tracker is present, it calls showOnce with
 * forceReport and logs a click event carrying the pattern's itemId. It then resets the picker
 * state and only then passes the pattern to onPatternSelected.
 */
package com.renvozo.belrovio.business.publish

import com.renvozo.belrovio.business.profile.self.PublishPopTracker

import app.candidate.CreationSummary

internal class PublishLambda(
    private val tracker: PublishPopTracker?,
    private val pickerState: PublishPickerState,
    private val onPatternSelected: (CreationSummary) -> Unit,
) : Function1<CreationSummary, Unit> {
    override operator fun invoke(pattern: CreationSummary) {
        tracker?.showOnce(forceReport = true)
        if (tracker != null) {
            val drawingId = pattern.itemId
            tracker.trackEvent(
                "personal_page_publish_pop_click",
                mapOf("click_type" to "\u56fe\u7eb8", "drawing_id" to drawingId),
            )
        }
        pickerState.reset()
        onPatternSelected(pattern)
    }
}
