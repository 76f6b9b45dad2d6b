/*
 * Submits the entered bead counts, first cutting each key at its first colon. Outbound operations
 * log a click and pass the query, the map and two wrapped callbacks to submitCallback. Any other
 * operation logs a batch inbound click and passes the counts as ColorQuantity items, together with
 * a success string, to resultCallback.
 */
package com.renvozo.belrovio.business.melnelin

import analytics.AnalyticsTracker
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import beaddata.ColorQuantity
import com.renvozo.belrovio.R

class SubmitAction(
    val counts: LinkedHashMap<String, Any>,
    val operation: WarehouseOperation,
    val submitCallback: (Any?, Any?, Any?, Any?) -> Any?,
    val tab: BeanWarehouseTab,
    val resultCallback: (Any?, Any?, Any?, Any?) -> Any?,
    val query: MutableState<*>,
    val selections: SnapshotStateMap<String, Any>,
    val onAccepted: () -> Any?
) : () -> Any {
    override operator fun invoke(): Any {
        // For example, the key "A12:x" becomes "A12"; if two keys share a prefix, the later
        // entry's value wins in the resulting map.
        val map = counts.mapKeys { (key, _) -> key.substringBefore(":") }
        if (operation == WarehouseOperation.Outbound) {
            AnalyticsTracker.track(
                "BeanWarehouseAnalytics",
                "bean_house_sub_page_sub_click",
                null
            )
            submitCallback.invoke(
                query.value as String?,
                map,
                androidx.compose.foundation.lazy.layout.h0_2(2, selections, query),
                androidx.compose.foundation.text.modifiers.b_2(onAccepted, 3)
            )
        } else {
            AnalyticsTracker.track(
                "BeanWarehouseAnalytics",
                "bean_house_add_page_add_click",
                mapOf(
                    "tab_name" to tab.value,
                    "button_name" to BeanWarehouseInboundMode.BATCH.value
                )
            )
            resultCallback.invoke(
                query.value as String?,
                map.map { ColorQuantity(it.key, (it.value as Number).toInt()) },
                R.string.bean_warehouse_inbound_success,
                coil3.network.okhttp.a_2(1, onAccepted)
            )
        }
        return Unit
    }
}
