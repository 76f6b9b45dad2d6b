package com.renvozo.belrovio.business.creation.decompose

import analytics.AnalyticsTracker
import com.renvozo.belrovio.business.creation.CreationSource
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class ManualSplitClickAction(
    val source: CreationSource,
    val vm: DecomposeViewModel,
) : () -> Unit {
    /**
     * Logs the manual-split click with its source, then opens manual alignment of the loaded image
     * with fromAi false; with no image loaded only the click is logged.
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
        val pattern = vm.alignTarget ?: return
        vm.viewModelScope.launch { vm.openManualAlign(pattern, false) }
    }
}
