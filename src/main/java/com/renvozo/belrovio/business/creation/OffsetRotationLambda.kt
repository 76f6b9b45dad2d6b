/*
 * Serves two layout uses, chosen by kind, with the same scale. Kind 0 turns a Density into a
 * downward offset, and any other kind rotates a graphics layer.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

private class OffsetRotationLambda(
    private val kind: Int,
    private val scale: Float
) : (Any) -> Any {
    override fun invoke(p1: Any): Any {
        return when (kind) {
            0 -> {
                val density = p1 as Density
                with(density) {
                    // For example, scale 1 at density 2 gives 28 px, and scale 0.5 gives 7 dp.
                    val topY = (14.dp * scale).roundToPx()
                    androidx.compose.ui.unit.IntOffset(0, topY)
                }
            }
            else -> {
                val scope = p1 as androidx.compose.ui.graphics.GraphicsLayerScope
                // Scale 1 gives 45 degrees and scale 0 gives no rotation.
                scope.rotationZ = 45f * scale
                Unit
            }
        }
    }
}
