/*
 * Turns a fixed dp amount into a vertical-only IntOffset, rounded to whole pixels for whichever
 * Density it receives.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

private class DpOffsetProvider(private val offsetDp: Float) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset {
        return IntOffset(0, density.run { offsetDp.dp.roundToPx() })
    }
}
