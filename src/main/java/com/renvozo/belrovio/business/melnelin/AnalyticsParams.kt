/*
 * Kind 0 handles a low-stock toggle: when the new value differs from the current UI state, it logs
 * a tab event and updates the view model's state flow. Other kinds pass the callback held in
 * viewModel a copy of the draft with agreementAccepted set to the argument.
 */
package com.renvozo.belrovio.business.melnelin

import analytics.AnalyticsTracker

import androidx.compose.runtime.State
import com.renvozo.belrovio.business.publish.DeclarationDraft
import kotlinx.coroutines.flow.update

class AnalyticsParams(
    val kind: Int,
    val viewModel: Any,
    val state: Any
) : (Any?) -> Any {
    override fun invoke(arg: Any?): Any = when (kind) {
        0 -> {
            val warehouseViewModel = viewModel as MelneLinViewModel
            val uiState = state as State<MelneLinUiState>
            val lowOnly = arg as Boolean
            // Equal values skip both steps, so choosing the tab that is already shown logs
            // nothing.
            if (lowOnly != uiState.value.lowOnly) {
                AnalyticsTracker.track("BeanWarehouseAnalytics", "bean_house_add_sub_show",
                        mapOf("tab_name" to (if (lowOnly) BeanWarehouseTab.LOW_STOCK else BeanWarehouseTab.ALL).value))
                warehouseViewModel.uiState.update { it.copy(lowOnly = lowOnly) }
            }
            Unit
        }
        else -> {
            (viewModel as (Any?) -> Any?).invoke((state as DeclarationDraft).copy(agreementAccepted = arg as Boolean))
            Unit
        }
    }
}
