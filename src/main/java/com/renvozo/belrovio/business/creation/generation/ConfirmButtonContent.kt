/*
 * Lays out a confirm button's content inside a Row: a localized confirm label, a 10dp gap, a 19dp
 * points coin icon and then the generation cost. pointsCost and enabled are handed unchanged to
 * GenerationCostValue.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.ui.PointsCoinIcon

class ConfirmButtonContent(
    val pointsCost: Long?,
    val enabled: Boolean
) {
    /**
     * Declared as an operator extension on RowScope, so it can only be invoked where a RowScope
     * receiver is available, such as inside a Row's content lambda.
     */
    @Composable
    operator fun RowScope.invoke() {
        Text(
            text = stringResource(id = R.string.creation_generation_confirm),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )
        Spacer(modifier = Modifier.width(10.dp))
        PointsCoinIcon(size = 19.dp)
        GenerationCostValue(
            pointsCost = pointsCost,
            enabled = enabled,
            contentColor = Color.White,
            textSize = 16,
            textSpace = 1.dp
        )
    }
}
