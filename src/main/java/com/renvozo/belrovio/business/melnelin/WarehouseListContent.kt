/*
 * Fills a lazy list with exactly two items: a kit count row, followed by the kit operation
 * content. Both items get the same rowCountState instance, which is the only state they share. The
 * items list, sections, empty content, header callback and selection state go only to the second
 * item.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import app.melnelin.MelneLinBrand
import app.melnelin.MelneLinKit

class WarehouseListContent(
    val warehouseData: MelneLinKit,
    val rowCountState: MutableIntState,
    val items: ArrayList<*>,
    val emptyContent: MelneLinBrand,
    val headerContent: (Any?) -> Unit,
    val sections: List<*>,
    val selectionState: MutableState<*>
) : (LazyListScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(lazyScope: LazyListScope) {
        // This item is added first and without a key, so it always sits at the top, above the
        // operation content.
        lazyScope.item(
            content = composableLambdaInstance(
                177251621, true,
                KitCountRowItem(
                    warehouseData = warehouseData,
                    rowCountState = rowCountState
                )
            ) as @Composable LazyItemScope.() -> Unit
        )
        // This item has its own integer key for composableLambdaInstance, different from the count
        // row's key, so the two items' composable lambdas stay apart.
        lazyScope.item(
            content = composableLambdaInstance(
                1279411676, true,
                KitOperationLazyContent(
                    rowCountState = rowCountState,
                    items = items,
                    emptyContent = emptyContent,
                    headerContent = headerContent,
                    sections = sections,
                    selectionState = selectionState
                )
            ) as @Composable LazyItemScope.() -> Unit
        )
    }
}
