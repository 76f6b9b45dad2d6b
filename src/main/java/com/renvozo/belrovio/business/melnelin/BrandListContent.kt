/*
 * Fills a lazy list with the brand screen: a leading home item, then for each brand group a header
 * item and, while that group is expanded, its brands in rows of up to four. An empty-state item is
 * added only when there are no groups. The expanded flags come from the shared snapshot map, so
 * changing a header's entry there changes which rows are emitted on the next pass.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.internal.composableLambdaInstance
import app.melnelin.MelneLinBrand
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.TreeMap

class BrandListContent(
    val groupedBrands: TreeMap<String, List<*>>,
    val spanCount: Int,
    val showHeaders: Boolean,
    val brandList: ArrayList<*>,
    val headerContent: (Any?) -> Unit,
    val keys: List<*>,
    val title: String,
    val itemContent: (Any?) -> Unit,
    val expandedState: SnapshotStateMap<String, Boolean>,
    val selectedBrands: LinkedHashMap<*, *>,
    val itemRowContent: (Any?) -> Unit,
    val emptyState: MelneLinBrand
) : (LazyListScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(lazyScope: LazyListScope) {
        lazyScope.item(
            content = composableLambdaInstance(
                1601069694, true,
                WarehouseHomeContent(
                    spanCount = spanCount,
                    showHeaders = showHeaders,
                    brandList = brandList,
                    headerContent = headerContent,
                    keys = keys,
                    title = title,
                    itemContent = itemContent
                )
            ) as @Composable LazyItemScope.() -> Unit,
        )
        // TreeMap iterates in ascending key order, so the groups appear sorted by their header
        // string.
        for ((header, brands) in groupedBrands) {
            // TreeMap keys are unique, so each header gets exactly one key, and that key stays the
            // same when other groups are added or removed.
            lazyScope.item(
                key = "header-" + header,
                content = composableLambdaInstance(
                    237855321, true,
                    WarehouseSelectionItem(
                        header = header,
                        showHeaders = showHeaders,
                        expandedState = expandedState
                    )
                ) as @Composable LazyItemScope.() -> Unit
            )
            // A header with no entry in the map counts as expanded. Only an explicit false hides
            // its rows, and the header item itself is always emitted.
            if (expandedState[header] ?: true) {
                val rowKey = ColorRowKey(header)
                // Split the group into rows of four, keeping a shorter last row.
                val rows = brands.windowed(4, 4, true)
                // With 10 brands the rows have sizes 4, 4 and 2, so count is 3 and the item lambda
                // gets indices 0 to 2. An empty group gives zero rows but keeps its header.
                lazyScope.items(
                    count = rows.size,
                    key = IndexedItemMapper3(rowKey, rows),
                    contentType = ItemLookup(rows),
                    itemContent = composableLambdaInstance(
                        802480018, true,
                        WarehouseGroupItems(
                            rows,
                            selectedBrands,
                            showHeaders,
                            rows,
                            itemRowContent
                        )
                    ) as @Composable LazyItemScope.(Int) -> Unit
                )
            }
        }
        // The empty message is checked after the loop, so it is the last item. It appears only
        // when there are no groups at all, not when groups are collapsed or hold no brands.
        if (groupedBrands.isEmpty()) {
            lazyScope.item(
                content = composableLambdaInstance(
                    -907845095, true,
                    EmptyStockMessageItem(showHeaders = showHeaders, emptyState = emptyState)
                ) as @Composable LazyItemScope.() -> Unit
            )
        }
    }
}
