/*
 * Emits one grid row per section and tells each row whether its group is the first or last
 * section.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

internal fun LazyListScope.WarehouseGridSections(
    sections: ArrayList<List<Bean>>,
    selections: LinkedHashMap<Char, Boolean>,
    showSeriesHeaders: Boolean,
    onItemClick: (Bean) -> Unit
) {
    items(sections) { group ->
        val groupStart = group === sections.firstOrNull()
        val groupEnd = group === sections.lastOrNull()
        WarehouseGridRow(group, selections, showSeriesHeaders, groupStart, groupEnd, onItemClick)
    }
}
