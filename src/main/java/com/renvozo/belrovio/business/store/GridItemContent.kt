/*
 * Renders one cell of a lazy grid of store products: the grid calls this object with a cell index,
 * and it draws the product at that index with StoreProductCard. Each call either runs the body or
 * skips it, depending on whether the composer reports that the scope or index changed. A
 * remembered click action is kept across recompositions, so the card keeps the same action until
 * the callback or the product changes.
 */
package com.renvozo.belrovio.business.store

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import app.store.StoreProduct

class GridItemContent(
    private val items: List<StoreProduct>,
    private val onClick: (StoreProduct) -> Unit,
) : (LazyGridItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(scope: LazyGridItemScope, index: Int, composer: Composer, flags: Int) {
        var changed = flags
        // When the caller's flags leave the bits for an argument unset, the composer is asked
        // whether that argument changed, and the answer is recorded in the flags.
        if (flags and 0b0110 == 0) changed = changed or if (composer.changed(scope)) 0b0100 else 0b0010
        if (flags and 0b110000 == 0) changed = changed or if (composer.changed(index)) 0b100000 else 0b010000

        if (composer.shouldExecute(changed and 0b10010011 != 0b10010010, changed and 0b0001)) {
            if (isTraceInProgress()) traceEventStart(-1117249557, changed, -1, "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:539)")

            val product = items[index]
            composer.startReplaceGroup(624927410)
            val callback = onClick
            // Recreate the click action only when the callback or the product changes
            val invalid = composer.changed(callback) or composer.changedInstance(product)
            var action = composer.rememberedValue()
            // Composer.Empty means nothing has been remembered yet in this slot, as on first
            // composition.
            if (invalid || action === Composer.Empty) {
                action = ProductClickAction(callback, product)
                composer.updateRememberedValue(action)
            }
            @Suppress("UNCHECKED_CAST")
            StoreProductCard(product = product, onClick = action as () -> Unit, composer = composer, changed = 0)
            composer.endReplaceGroup()

            if (isTraceInProgress()) traceEventEnd()
        } else {
            // When nothing changed, skipping leaves the previously composed card in place.
            composer.skipToGroupEnd()
        }
    }
}
