/*
 * Draws the pill for one lazy-list index, highlighted when its string equals selected, with a
 * click that passes that string to onSelect.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

private class LazyListItemContent(
    private val items: List<String>,
    private val selected: String,
    private val onSelect: (String) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val s = items[index]
        val isSelected = selected == s
        // Keeps one action object until onSelect or the item string changes.
        val onClick = remember(onSelect, s) {
            StringValueAction(s, onSelect)
        }
        SmallPill(text = s, selected = isSelected, onClick = onClick)
    }
}
