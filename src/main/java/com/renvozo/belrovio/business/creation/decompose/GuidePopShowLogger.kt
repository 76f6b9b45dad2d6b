/*
 * When invoked while the creation guide is pending, sends the create_notes_pop_show analytics
 * event tagged with the creation source value and a fixed function name. Otherwise nothing is
 * tracked.
 */
package com.renvozo.belrovio.business.creation.decompose

import analytics.AnalyticsTracker
import com.renvozo.belrovio.business.creation.CreationSource
import com.renvozo.belrovio.business.creation.guide.CreationGuideState

private class GuidePopShowLogger(
    private val guidePresentation: CreationGuideState,
    private val sourceFrom: CreationSource,
) {
    operator fun invoke() {
        if (guidePresentation.isPending) {
            AnalyticsTracker.track(
                "CreationAnalytics",
                "create_notes_pop_show",
                mapOf(
                    "source_from" to sourceFrom.value,
                    "func_name" to "\u56fe\u7eb8\u62c6\u89e3",
                ),
            )
        }
    }
}
