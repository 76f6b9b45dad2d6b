/*
 * A function object that takes a DrawScope and paints one frame. It draws the bitmap, then orange
 * grid lines lined up with offset, then a blue square five cells wide at offset, then a blue line
 * from offset to gridStyle.calibrationEnd. All drawing happens inside a canvas save and clip, and
 * the finally block undoes both so later draws are not affected.
 */
package com.renvozo.belrovio.business.creation.decompose

import android.graphics.Bitmap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.ceil
import kotlin.math.roundToInt

internal class GridCanvasDrawer(
    val bitmap: Bitmap,
    val clipRect: Rect,
    val width: Float,
    val height: Float,
    val gridSpacing: Float,
    val offset: Offset,
    val gridStyle: AlignmentGeometry,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // A non-DrawScope argument throws ClassCastException here.
        val scope = p1 as DrawScope
        val cw = scope.size.width
        val ch = scope.size.height
        val ctx = scope.drawContext
        // The draw context size is saved so the finally block can put it back along with the
        // canvas state, even if drawing throws.
        val saved = ctx.size
        ctx.canvas.save()
        try {
            // Keeps the image, lines and marker inside the scope's own bounds.
            ctx.transform.clipRect(0f, 0f, cw, ch, ClipOp.Intersect)
            scope.drawImage(
                image = bitmap.asImageBitmap(),
                dstOffset = IntOffset(
                    clipRect.left.roundToInt(),
                    clipRect.top.roundToInt(),
                ),
                dstSize = IntSize(
                    width.roundToInt(),
                    height.roundToInt(),
                ),
            )

            // Grid step is a whole multiple of the cell size, at least 2px wide
            val baseSpacing = gridSpacing
            // Example: gridSpacing 0.5 gives k = 4 and a spacing of 2, while gridSpacing 3 gives
            // ceil(0.67) = 1 and keeps 3.
            val k = ceil(2f / baseSpacing).coerceAtLeast(1f)
            val spacing = baseSpacing * k

            // Kotlin's % keeps the sign of offset.x. Stepping back one spacing makes the first
            // line start at or left of 0 and still pass through offset.x. Example: offset.x = 25
            // with spacing 10 gives 5, then -5, so lines fall at -5, 5, 15 and 25.
            var x = offset.x % spacing
            if (x > 0) x -= spacing
            while (x <= scope.size.width) {
                scope.drawLine(
                    color = OrangeColor,
                    start = Offset(x, 0f),
                    end = Offset(x, scope.size.height),
                    strokeWidth = 1f,
                )
                x += spacing
            }

            var y = offset.y % spacing
            if (y > 0) y -= spacing
            while (y <= scope.size.height) {
                scope.drawLine(
                    color = OrangeColor,
                    start = Offset(0f, y),
                    end = Offset(scope.size.width, y),
                    strokeWidth = 1f,
                )
                y += spacing
            }

            // Uses the unscaled gridSpacing, so the square stays five cells wide whatever k is.
            val centerSize = 5 * gridSpacing
            scope.drawRect(
                color = BlueColor.copy(alpha = 0.4f),
                topLeft = offset,
                size = Size(centerSize, centerSize),
            )
            scope.drawRect(
                color = BlueColor,
                topLeft = offset,
                size = Size(centerSize, centerSize),
                style = Stroke(width = 2f),
            )
            scope.drawLine(
                color = BlueColor,
                start = offset,
                end = gridStyle.calibrationEnd,
                strokeWidth = 2f,
            )
        } finally {
            ctx.canvas.restore()
            ctx.size = saved
        }
        // Unit is the result this function type gives back.
        return Unit
    }
}
