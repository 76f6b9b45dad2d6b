/*
 * Adds one lazy-list item showing a series header whose checkbox toggles that series in
 * selectionState.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap

internal fun LazyListScope.WarehouseSelectionItem(
    itemKey: String?,
    selectable: Boolean,
    selectionState: SnapshotStateMap<String, Boolean>
) {
    item {
        // itemKey must not be null; a null key throws when the item composes.
        val key = itemKey!!
        // A series without a stored state counts as selected.
        val selected = selectionState.get(key) ?: true
        // The toggle reads the map when clicked, so a series with no entry becomes false on its
        // first click.
        WarehouseSeriesHeader(
            seriesKey = key,
            showCheckbox = selectable,
            selected = selected,
            onToggle = remember(selectionState, key) {
                { selectionState[key] = !(selectionState.get(key) ?: true) }
            }
        )
    }
}
