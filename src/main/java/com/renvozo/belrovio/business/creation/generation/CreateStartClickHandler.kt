/*
 * On a start-creation click, logs the source and both bean counts, then lowers the shared
 * remaining-beans state by the amount used.
 */
package com.renvozo.belrovio.business.creation.generation

import analytics.AnalyticsTracker
import androidx.compose.runtime.MutableState
import com.renvozo.belrovio.business.creation.CreationSource

class CreateStartClickHandler(
    private val source: CreationSource,
    private val restBeansState: MutableState<Long?>,
) : (Long, Long) -> Unit {
    override operator fun invoke(usedBeans: Long, restBeans: Long) {
        AnalyticsTracker.track(
            "CreationAnalytics", "create_start_button_click", mapOf(
                "source_from" to source.value,
                "used_beans" to usedBeans,
                "rest_beans" to restBeans,
            )
        )
        // If restBeans is below usedBeans, the state stays as it was. For example, 10 left with 4
        // used sets it to 6.
        if (restBeans >= usedBeans) {
            restBeansState.value = restBeans - usedBeans
        }
    }

}
