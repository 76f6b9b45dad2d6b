/*
 * Draws the body of the content-declaration sheet: a drag handle that takes the caller's drag
 * modifier, then a padded column with rows for none, original, derivative and repost. Each row is
 * marked against selectedType. A tap does not report the type straight away: it passes dismiss a
 * lambda that calls onTypeSelected with that row's type. So the caller's dismissal decides when
 * the choice is delivered.
 */
package com.renvozo.belrovio.business.publish

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.publish.model.ContentDeclarationType

@Composable
internal fun ColumnScope.DeclarationPickerContent(
    selectedType: ContentDeclarationType,
    onTypeSelected: (ContentDeclarationType) -> Unit,
    dismiss: (() -> Unit) -> Unit,
    dragModifier: Modifier,
) {
    // The drag modifier goes only to the handle, so dragging the sheet works from the handle and
    // not from the rows.
    SheetHandle(dragModifier)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        DeclarationPickerRow(
            labelRes = R.string.publish_declaration_none,
            type = ContentDeclarationType.NONE,
            selectedType = selectedType,
            showDivider = true,
        ) {
            // Wrapping the callback in dismiss lets the sheet finish closing under the caller's
            // control before the new type is reported.
            dismiss { onTypeSelected(ContentDeclarationType.NONE) }
        }
        DeclarationPickerRow(
            labelRes = R.string.publish_declaration_original,
            type = ContentDeclarationType.ORIGINAL,
            selectedType = selectedType,
            showDivider = true,
        ) {
            dismiss { onTypeSelected(ContentDeclarationType.ORIGINAL) }
        }
        DeclarationPickerRow(
            labelRes = R.string.publish_declaration_derivative,
            type = ContentDeclarationType.DERIVATIVE,
            selectedType = selectedType,
            showDivider = true,
        ) {
            dismiss { onTypeSelected(ContentDeclarationType.DERIVATIVE) }
        }
        // Repost is the last row, so it is the one row drawn without a divider below it.
        DeclarationPickerRow(
            labelRes = R.string.publish_declaration_repost,
            type = ContentDeclarationType.REPOST,
            selectedType = selectedType,
            showDivider = false,
        ) {
            dismiss { onTypeSelected(ContentDeclarationType.REPOST) }
        }
    }
}
