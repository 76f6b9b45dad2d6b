/*
 * Turns a packed position into an integer offset moved up and left by `inset`; the density
 * argument is not used.
 */
package com.renvozo.belrovio.business.creation.decompose

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

internal class InsetOffset(
    private val origin: Long,
    private val inset: Float,
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset {
        // The high 32 bits of `origin` hold x's float bits and the low 32 hold y's; x 40.0 with
        // inset 8 gives 32.
        val x = Float.fromBits((origin shr 32).toInt())
        val y = Float.fromBits((origin and 0xffffffffL).toInt())
        return IntOffset(
            (x - inset).roundToInt(),
            (y - inset).roundToInt(),
        )
    }
}
