/*
 * A function object that fits where a lambda taking an untyped argument is expected; invoke casts
 * that argument to DrawScope, so anything else throws ClassCastException, and it always returns
 * Unit.
 */
package com.renvozo.belrovio.business.publish

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

// Draws a thin divider along the bottom edge while mode is below 2.
class DrawBehindLine(
    private val mode: Int,
) : (Any?) -> Any {
    override fun invoke(scope: Any?): Any {
        (scope as DrawScope).run {
            if (mode < 2) {
                // Start and end both sit at y = size.height, so the stroke runs along the bottom
                // edge across the full width.
                drawLine(
                    color = Color(0xFFD3D3D3),
                    start = Offset(0f, size.height),
                    end = Offset(size.width, size.height),
                    strokeWidth = 0.6.dp.toPx(),
                )
            }
        }
        return Unit
    }
}
