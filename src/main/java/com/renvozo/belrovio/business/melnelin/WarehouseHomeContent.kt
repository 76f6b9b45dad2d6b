/*
 * Adds a single lazy-list item that stacks the total card, the content tabs and, only while
 * collapsed, the series tabs bound to the keyword.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.lazy.LazyListScope

internal fun LazyListScope.WarehouseHomeContent(
    totalCount: Int,
    expanded: Boolean,
    warehouseItems: ArrayList<*>,
    onToggle: (Boolean) -> Unit,
    suggestions: List<String>,
    keyword: String,
    onKeywordChange: (String) -> Unit
) {
    item {
        TotalCard(count = totalCount)
        // The tab count is the size of warehouseItems and does not depend on totalCount.
        ContentTabs(
            expanded = expanded,
            count = warehouseItems.size,
            onToggle = onToggle
        )
        if (!expanded) {
            SeriesTabs(
                seriesOptions = suggestions,
                selectedSeries = keyword,
                onSeriesSelect = onKeywordChange
            )
        }
    }
}
