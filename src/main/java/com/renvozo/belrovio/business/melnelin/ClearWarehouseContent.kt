/*
 * Draws a centred, fixed-width confirmation panel for clearing the warehouse, with a bold title, a
 * message and two equal-weight buttons side by side. The two buttons close the panel in different
 * ways. Cancel only writes false into the shared warehouseState, while confirm runs onConfirm and
 * then onDismiss, so whatever owns that flag and that callback decides what actually closes. While
 * isLoading is true both buttons are disabled, so neither path can run until the caller clears it.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R

// ==================== 清空确认弹窗（居中）====================

@Composable
private fun ClearWarehouseContent(
    warehouseState: MutableState<Boolean>,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    isLoading: Boolean
) {
    // Width is fixed at 300dp with 20dp of inner padding, and children are centred horizontally,
    // so the title and message wrap inside about 260dp.
    Column(
        Modifier.width(300.dp).padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.bean_warehouse_clear_title),
            fontSize = 18.sp,
            lineHeight = 23.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(10.dp))
        Text(
            text = stringResource(R.string.bean_warehouse_clear_message),
            fontSize = 13.sp,
            color = textColor,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(18.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Cancel never calls onDismiss or onConfirm; it only sets warehouseState to false, so
            // a caller that shows this panel from that flag hides it on the next recomposition.
            TextButton(
                onClick = { warehouseState.value = false },
                modifier = Modifier
                    .weight(1f)
                    .background(Color.White, RoundedCornerShape(10.dp))
                    .border(1.dp, borderColor, RoundedCornerShape(10.dp)),
                enabled = !isLoading
            ) {
                Text(
                    stringResource(R.string.common_cancel),
                    color = creamPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // onConfirm runs before onDismiss, so the clear action starts while the caller still
            // treats the panel as open; this button is the only place onDismiss is called.
            TextButton(
                onClick = { onConfirm(); onDismiss() },
                modifier = Modifier
                    .weight(1f)
                    .background(Color.White, RoundedCornerShape(10.dp))
                    .border(1.dp, borderColor, RoundedCornerShape(10.dp)),
                enabled = !isLoading
            ) {
                Text(
                    stringResource(R.string.bean_warehouse_confirm_clear),
                    color = textColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
