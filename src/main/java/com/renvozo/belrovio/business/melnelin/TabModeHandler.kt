/*
 * Kind 0 switches the selected warehouse operation and closes the menu, logging a tab click only
 * for inbound operations. Other kinds log a file inbound click and hand the import result and a
 * wrapped done callback to the import function. The tab given at construction labels each event.
 */
package com.renvozo.belrovio.business.melnelin

import analytics.AnalyticsTracker
import androidx.compose.runtime.MutableState
import androidx.window.layout.d_2
import beaddata.ImportResult

class TabModeHandler(
    val tab: BeanWarehouseTab,
    val primary: Any,
    val secondary: Any,
    val kind: Int
) : (Any?) -> Any {
    override fun invoke(arg: Any?): Any = when (kind) {
        0 -> {
            val operationState = primary as MutableState<WarehouseOperation?>
            val menuExpanded = secondary as MutableState<Boolean>
            val operation = arg as WarehouseOperation
            // The when is an expression with no else branch, so it must cover every
            // WarehouseOperation and a new value must be mapped here; Outbound maps to null and is
            // not tracked.
            val mode = when (operation) {
                WarehouseOperation.FileInbound -> BeanWarehouseInboundMode.FILE
                WarehouseOperation.KitInbound -> BeanWarehouseInboundMode.KIT
                WarehouseOperation.BatchInbound -> BeanWarehouseInboundMode.BATCH
                WarehouseOperation.Outbound -> null
            }
            if (mode != null) {
                AnalyticsTracker.track(
                    "BeanWarehouseAnalytics",
                    "bean_house_add_page_tab_click",
                    mapOf(
                        "tab_name" to tab.value,
                        "button_name" to mode.value
                    )
                )
            }
            // The state is updated even when no event was logged.
            operationState.value = operation
            menuExpanded.value = false
            Unit
        }
        else -> {
            val onImport = primary as (Any?, Any?) -> Any?
            val onDone = secondary as () -> Any?
            val result = arg as ImportResult
            AnalyticsTracker.track(
                "BeanWarehouseAnalytics",
                "bean_house_add_page_add_click",
                mapOf(
                    "tab_name" to tab.value,
                    "button_name" to BeanWarehouseInboundMode.FILE.value
                )
            )
            onImport.invoke(result, d_2(onDone, 3))
            Unit
        }
    }
}
