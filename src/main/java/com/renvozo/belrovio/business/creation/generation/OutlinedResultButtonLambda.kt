/*
 * Builds row content that shows a caller-supplied label as bold text for outlined result buttons.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The label is cut to a single line, so long text is truncated rather than wrapped.
 */
internal fun outlinedResultButtonContent(label: String): @Composable RowScope.() -> Unit = {
    Text(
        text = label, color = Color(4278229503L), fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
        lineHeight = 20.sp, maxLines = 1,
    )
}
