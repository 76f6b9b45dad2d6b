/*
 * Bold 12sp text for a management action placed in a row.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class ManageActionText(
    private val active: Boolean,
    private val text: String,
) {
    @Composable
    operator fun RowScope.invoke() {
        Text(
            text = text,
            color = if (active) surfaceColor else Color.Black,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
