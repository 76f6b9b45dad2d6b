package com.renvozo.belrovio.business.creation.decompose

import analytics.AnalyticsTracker
import com.renvozo.belrovio.business.creation.CreationSource

class ManualSplitClickAction(
    val source: CreationSource,
    val vm: DecomposeViewModel,
) : () -> Unit {
    /**
     * Logs the manual-split click with its source, then opens manual alignment with false.
     */
    override fun invoke() {
        AnalyticsTracker.track(
            tag = "CreationAnalytics",
            eventName = "drawing_split_click",
            params = mapOf(
                ("button_name" to "手动拆解"),
                ("source_from" to source.value),
            ),
        )
        vm.openManualAlign(false)
    }
}
