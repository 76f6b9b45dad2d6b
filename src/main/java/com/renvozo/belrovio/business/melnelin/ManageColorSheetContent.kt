/*
 * Composable content for a sheet that manages one color entry, stacked top to bottom: a title row
 * with a close button, the entry's own row, five quick action buttons and a full-width save
 * button. One MutableIntState count is shared by all of them: the row content and every quick
 * action receive it, and the save action gets it together with maxCount, onDismiss and onAdjust.
 * isReadOnly becomes a single enabled flag for every button here, while the row content receives
 * isReadOnly itself.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.activity.o
import androidx.activity.p
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.i2_2
import androidx.compose.foundation.text.input.internal.m_2
import androidx.compose.foundation.text.input.internal.n
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R
import model.ColorEntry

class ManageColorSheetContent(
    private val isReadOnly: Boolean,
    private val count: MutableIntState,
    private val maxCount: Int,
    private val onDismiss: () -> Unit,
    private val onAdjust: (Int) -> Unit,
    private val item: ColorEntry,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // Computed once per composition and passed to the close button, all five actions and the
        // save button, so read-only mode also disables closing from this sheet.
        val enabled = !isReadOnly
        // Because padding comes before navigationBarsPadding, the 20 dp and 14 dp margins sit
        // outside the navigation bar inset, and the content clears the system bar.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 14.dp)
                    .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the title all the width the close button leaves, which keeps
                // the button at the right end; the color code is formatted into the title string.
                Text(
                    text = stringResource(R.string.bean_warehouse_manage_title, item.colorCode),
                    modifier = Modifier.weight(1f),
                    fontWeight = FontWeight.Bold,
                    fontSize = 17.sp,
                )
                WarehouseSheetCloseButton(onClick = onDismiss, enabled = enabled)
            }
            Spacer(Modifier.height(12.dp))
            Surface(color = Color(0xFFF8F9FB), shape = RoundedCornerShape(14.dp)) {
                // Receives the same count state object as the buttons below and the save action.
                ManageColorRowContent(item, isReadOnly, count)
            }
            Spacer(Modifier.height(10.dp))
            // Each of the five actions has weight(1f), so they split the row width equally once
            // the 7 dp gaps are taken out.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(7.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // remember(count) keeps this click handler across recompositions and builds a new
                // one only when a different count state object is passed in; the other four
                // actions follow the same pattern.
                manageAction(
                    text = stringResource(R.string.bean_warehouse_subtract_10),
                    onClick = remember(count) { i2_2(count, 6) },
                    enabled = enabled,
                    danger = false,
                    modifier = Modifier.weight(1f),
                )
                manageAction(
                    text = stringResource(R.string.bean_warehouse_subtract_20),
                    onClick = remember(count) { m_2(count, 8) },
                    enabled = enabled,
                    danger = false,
                    modifier = Modifier.weight(1f),
                )
                manageAction(
                    text = stringResource(R.string.bean_warehouse_add_500),
                    onClick = remember(count) { n(count, 6) },
                    enabled = enabled,
                    danger = false,
                    modifier = Modifier.weight(1f),
                )
                manageAction(
                    text = stringResource(R.string.bean_warehouse_add_1000),
                    onClick = remember(count) { o(count, 7) },
                    enabled = enabled,
                    danger = false,
                    modifier = Modifier.weight(1f),
                )
                // This is the only action marked as danger.
                manageAction(
                    text = stringResource(R.string.bean_warehouse_clear),
                    onClick = remember(count) { p(count, 12) },
                    enabled = enabled,
                    danger = true,
                    modifier = Modifier.weight(1f),
                )
            }
            Spacer(Modifier.height(12.dp))
            // The click action is rebuilt only when count, maxCount, onDismiss or onAdjust
            // changes. The disabled colors match the enabled ones, so a disabled save button looks
            // the same, and only SaveButtonLabel, which is given isReadOnly, can differ.
            Button(
                onClick =
                    remember(count, maxCount, onDismiss, onAdjust) {
                        IntSelectionAction(maxCount, onDismiss, onAdjust, count)
                    },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                enabled = enabled,
                shape = RoundedCornerShape(12.dp),
                colors =
                    ButtonDefaults.buttonColors(
                        containerColor = accentColor,
                        contentColor = Color.White,
                        disabledContainerColor = accentColor,
                        disabledContentColor = Color.White,
                    ),
            ) { SaveButtonLabel(readOnly = isReadOnly) }
            Spacer(Modifier.height(14.dp))
        }
    }
}
