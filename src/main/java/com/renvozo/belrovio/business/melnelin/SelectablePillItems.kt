/*
 * Adds one pill per string and highlights the pill equal to selected; a null selection highlights
 * none.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.remember

internal fun LazyListScope.SelectablePillItems(
    items: List<String>,
    selected: String?,
    onSelect: (String?) -> Unit
) {
    // A click passes the pill's own text to onSelect, even when that pill is already selected.
    items(items) { item ->
        SmallPill(
            text = item,
            selected = selected == item,
            onClick = remember(onSelect, item) { { onSelect(item) } }
        )
    }
}
