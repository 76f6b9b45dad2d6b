package androidx.compose.foundation.gestures

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

/**
 * Single-argument function whose body is selected by [caseIndex]. Cases 0 and 1 were the
 * libraries' own lambdas, which the real artifacts hold.
 */
class GestureDrawFunction1(
    @JvmField val caseIndex: Int,
) : (Any?) -> Any? {
    /**
     * Any caseIndex above 2 is treated as a completion callback.
     */
    override fun invoke(p1: Any?): Any? = when (caseIndex) {
        0, 1 -> throw NoWhenBranchMatchedException()
        2 -> drawDashedBorder(p1 as DrawScope)
        else -> complete(p1 as (Boolean) -> Unit)
    }

    // Light grey dashed rounded outline.
    private fun drawDashedBorder(p1: DrawScope): Unit {
        with(p1) {
            // Every size goes through the scope's density, so the radius, stroke width and dash
            // lengths scale together.
            val radius = 8.dp.toPx()
            drawRoundRect(
                color = Color(4292072403),
                cornerRadius = CornerRadius(radius, radius),
                style = Stroke(
                    width = 1.dp.toPx(),
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(5.dp.toPx(), 4.dp.toPx())),
                ),
            )
        }
    }

    private fun complete(p1: (Boolean) -> Unit): Unit {
        // This case always passes true; the callback never receives false from here.
        p1.invoke(true)
    }
}
