/*
 * A composable lazy-list item that shows the filter row for one brand, offering the brand's
 * distinct color series as filters and passing the filter and search states to the row.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.o2_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import model.BrandEntry

class WarehouseColorsItem(
    private val warehouse: BrandEntry,
    private val filterState: MutableState<Any?>,
    private val searchQuery: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Recomputed on every composition; for example, series [b, A, b] become [A, b] after
        // distinct and case-insensitive sorting.
        val filters = warehouse.colors.map { it.series }.distinct().sortedWith(String.CASE_INSENSITIVE_ORDER)
        val query = searchQuery.value
        val filterChanged = remember(filterState) {
            o2_2(filterState, 8)
        }
        // Keyed on the state object, so the setter is rebuilt only when a different state is
        // passed in.
        val queryChanged = remember(searchQuery) { StringStateSetter(searchQuery) }
        operationFilterRow(warehouse, filters, query, filterChanged, queryChanged)
    }
}
