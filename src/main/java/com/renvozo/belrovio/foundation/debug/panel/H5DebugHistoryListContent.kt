/*
 * Emits the rows of an H5 history list into a LazyListScope. It reads the entries from shared
 * state and writes a selection back into it. Tapping a url toggles it in selectedState, while the
 * delete button passes that url to onDelete.
 */
package com.renvozo.belrovio.foundation.debug.panel

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.renvozo.belrovio.R

class H5DebugHistoryListContent(
    val entriesState: MutableState<List<H5DebugHistoryEntry>>,
    val selectedState: MutableState<String?>,
    val expandedState: MutableState<Boolean>,
    val onClear: () -> Unit,
    val onDelete: (String) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The list is read once into a local, so the divider check below compares against the same
        // list that items iterates.
        val entries = entriesState.value
        // KeyLambda keys items by url, so the urls within entries must be unique.
        scope.items(
            items = entries,
            key = KeyLambda
        ) { entry ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp)
            ) {
                // Tapping the selected url clears the selection, and tapping any other url selects
                // it. For example, with "a" selected, tapping a gives null and tapping b gives
                // "b".
                TextButton(
                    onClick = {
                        selectedState.value = if (selectedState.value == entry.url) null else entry.url
                    },
                    modifier = Modifier.weight(1f)
                ) {
                    // A long url shows at most two lines and is cut with an ellipsis.
                    Text(
                        text = entry.url,
                        modifier = Modifier.fillMaxWidth(),
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                TextButton(
                    onClick = { onDelete(entry.url) },
                    modifier = Modifier.padding(start = 8.dp)
                ) {
                    Text(stringResource(R.string.debug_h5_delete_item))
                }
            }
            // A divider follows every row but the last. last() is reached only inside an item, so
            // the list is never empty here. The comparison uses data-class equality, so an entry
            // equal in url and time to the last one also gets no divider.
            if (entry != entries.last()) {
                HorizontalDivider()
            }
        }
    }
}
