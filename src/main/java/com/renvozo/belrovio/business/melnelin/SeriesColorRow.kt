/*
 * Draws one row of a four-column grid of bead colors. Each color becomes an equally weighted cell
 * that shows its count and gets a remembered click action. Spacers of the same weight pad short
 * rows so every cell keeps the same width. The top and bottom padding depend on the two flags.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import beaddata.BeadColor

class SeriesColorRow(
    val topPadded: Boolean,
    val bottomPadded: Boolean,
    val items: List<BeadColor>,
    val countsByKey: LinkedHashMap<String, Int>,
    val selectable: Boolean,
    val onSelect: (Any?) -> Any?
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 12.dp,
                    top = if (topPadded) 14.dp else 0.dp,
                    end = 12.dp,
                    bottom = if (bottomPadded) 14.dp else 10.dp
                ),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            items.forEach { item ->
                val count = countsByKey[item.colorId] ?: 0
                val onSelect = onSelect
                SeriesColorCell(
                    item,
                    count,
                    selectable,
                    Modifier.weight(1f),
                    remember(onSelect, item) {
                        androidx.compose.foundation.lazy.grid.o(3, onSelect, item)
                    } as () -> Unit
                )
            }
            // Fill the remaining slots so a row always spans four columns
            repeat(4 - items.size) {
                // With four or more items the count is zero or negative, and repeat then adds no
                // spacer.
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}
