/*
 * Fills a lazy list: first a fixed item built from the selected brand and the header-click
 * callback, then a fixed item built from the selected id and the selection callback, then one item
 * per brand. Each item's content class is wrapped with composableLambdaInstance and cast to the
 * lambda type that item() or items() expects.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import app.melnelin.MelneLinBrand

class LazyBrandRowContent(
    private val brands: List<MelneLinBrand>,
    private val selectedBrand: MelneLinBrand?,
    private val onHeaderClick: () -> Unit,
    private val selectedBrandId: String?,
    private val onBrandSelect: (String?) -> Unit,
) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?): Any? {
        // The cast throws ClassCastException if the argument is not a LazyListScope.
        val lazyListScope = scope as LazyListScope
        lazyListScope.item(
            content = composableLambdaInstance(
                627005696,
                true,
                OperationFilterRowItem(selectedBrand, onHeaderClick)
            ) as @Composable LazyItemScope.() -> Unit
        )
        lazyListScope.item(
            content = composableLambdaInstance(
                718863927,
                true,
                AllColorsFilterItem(selectedBrandId, onBrandSelect)
            ) as @Composable LazyItemScope.() -> Unit
        )
        // Passing null as the key function means brand items are keyed by position, so reordering
        // brands changes which item each position shows. BrandItemContentType and BrandItemContent
        // both receive the same brands list, and the content is given each item's index.
        lazyListScope.items(
            brands.size,
            null,
            BrandItemContentType(brands),
            composableLambdaInstance(
                802480018,
                true,
                BrandItemContent(brands, selectedBrandId, onBrandSelect)
            ) as @Composable LazyItemScope.(Int) -> Unit
        )
        return Unit
    }
}
