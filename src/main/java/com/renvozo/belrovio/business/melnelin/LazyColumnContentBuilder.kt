/*
 * Fills a lazy list in a fixed order: an operation header item, then a warehouse colors item, then
 * one item per list entry. Each section is a composable lambda built from the builder's fields.
 * The header receives the index range, the colors item shares query and selected, and each row
 * shares counts, the selection map and sort order with the current operation.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.snapshots.SnapshotStateMap
import beaddata.WarehouseColors

class LazyColumnContentBuilder(
    val list: ArrayList<Any>,
    val operation: WarehouseOperation,
    val firstIndex: Int,
    val lastIndex: Int,
    val groups: WarehouseColors,
    val query: MutableState<*>,
    val selected: MutableState<*>,
    val counts: LinkedHashMap<String, Any>,
    val selectedKeys: SnapshotStateMap<String, Any>,
    val sortOrder: MutableState<*>
) : (Any?) -> Any {
    override fun invoke(arg: Any?): Any {
        // The argument must be the LazyListScope of the column's content; anything else fails the
        // cast.
        val scope = arg as LazyListScope
        val currentOperation = operation
        scope.item(
            content = composableLambdaInstance(
                -515603980,
                true,
                OperationPageItem(currentOperation, firstIndex, lastIndex)
            ) as @Composable LazyItemScope.() -> Unit
        )
        scope.item(
            content = composableLambdaInstance(
                -1550424739,
                true,
                WarehouseColorsItem(groups, query, selected)
            ) as @Composable LazyItemScope.() -> Unit
        )
        val itemKey = androidx.compose.animation.core.MelneLinColorKey(6)
        val rows = list
        // The row count is read from list.size at this call, and each row's key and content type
        // are computed by index from the same list.
        scope.items(
            rows.size,
            IndexedItemMapper(itemKey, rows),
            ItemAtIndexFunction(rows),
            composableLambdaInstance(
                802480018,
                true,
                WarehouseItemContent(rows, counts, selectedKeys, currentOperation, sortOrder)
            ) as @Composable LazyItemScope.(Int) -> Unit
        )
        return Unit
    }
}
