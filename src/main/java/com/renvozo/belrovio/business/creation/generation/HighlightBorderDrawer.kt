package com.renvozo.belrovio.business.creation.generation

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

/** Draws the content and, when [highlighted], a rounded border just outside it. */
class HighlightBorderDrawer(
    private val highlighted: Boolean,
) : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) {
        // The content is drawn first, so the border paints over it.
        scope.drawContent()
        // When highlighted is false, only the content is drawn.
        if (highlighted) {
            val strokeWidth = with(scope) { 1.2f.dp.toPx() }
            val outerInset = with(scope) { 3.dp.toPx() }
            // The stroke is centred on its path, so pull the path in by half the stroke width.
            val outerEdge = outerInset - strokeWidth / 2f
            // At density 1, strokeWidth is 1.2 and outerEdge is 3 − 0.6 = 2.4, so the stroke
            // covers 1.8 to 3.0 px outside the content. A corner radius of 9.4 gives a 10 px outer
            // corner.
            scope.drawRoundRect(
                color = Color(0xFF1D8AFF),
                topLeft = Offset(x = -outerEdge, y = -outerEdge),
                size = Size(
                    width = scope.size.width + outerEdge * 2f,
                    height = scope.size.height + outerEdge * 2f,
                ),
                cornerRadius = CornerRadius(
                    x = with(scope) { 10.dp.toPx() } - strokeWidth / 2f,
                    y = with(scope) { 10.dp.toPx() } - strokeWidth / 2f,
                ),
                style = Stroke(width = strokeWidth),
            )
        }
    }
}
