/*
 * Maps a Density to a vertical-only IntOffset: x is always 0 and y is offsetDp rounded to pixels,
 * so 10dp at density 2.5 gives IntOffset(0, 25).
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

class DpOffsetTransform(
    private val offsetDp: Float,
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset = IntOffset(0, with(density) { offsetDp.dp.roundToPx() })
}
