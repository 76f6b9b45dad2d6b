/*
 * Draws the manual crop screen in a Compose DrawScope, one layer over another. First the bitmap is
 * scaled into bounds. Then orange grid lines are limited to the part of the grid inside the image.
 * Next, dim bands cover everything outside the crop rectangle, and the lines under them are dimmed
 * too. Last come a dashed blue outline of the crop and two round handles. The grid uses only the
 * column and row counts of gridInfo. Its origin and cell width and height come in as separate
 * floats.
 */
package com.renvozo.belrovio.business.creation.decompose

import android.graphics.Bitmap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

class ManualCropOverlayDrawer(
    private val bitmap: Bitmap,
    private val bounds: Rect,
    private val imageWidth: Float,
    private val imageHeight: Float,
    private val originX: Float,
    private val gridInfo: ManualCropGridInfo,
    private val cellWidth: Float,
    private val originY: Float,
    private val cellHeight: Float,
    private val clipRect: Rect,
) : Function1<DrawScope, Unit> {
    override fun invoke(scope: DrawScope) {
        with(scope) {
            // Offset and size are rounded to whole pixels, so the image can be up to half a pixel
            // away from fractional bounds.
            drawImage(
                bitmap.asImageBitmap(),
                dstOffset = IntOffset(bounds.left.roundToInt(), bounds.top.roundToInt()),
                dstSize = IntSize(imageWidth.roundToInt(), imageHeight.roundToInt())
            )
            val gridColor = OrangeColor
            // left..right and top..bottom form the overlap of the image bounds and the grid's full
            // extent. Example: bounds 0..300 with originX -20, cellWidth 10 and 40 columns give a
            // grid spanning -20..380, so left = 0 and right = 300.
            val left = maxOf(bounds.left, originX)
            val top = maxOf(bounds.top, originY)
            val right = minOf(bounds.right, originX + gridInfo.columns * cellWidth)
            val bottom = minOf(bounds.bottom, originY + gridInfo.rows * cellHeight)
            for (index in 0..gridInfo.columns) {
                val x = originX + index * cellWidth
                // Lines outside the visible span are skipped; in the example, x = -20 and -10 are
                // not drawn. If the grid misses the image, left exceeds right, the range is empty
                // and no line is drawn.
                if (x in left..right) {
                    drawLine(
                        color = gridColor,
                        start = Offset(x, top),
                        end = Offset(x, bottom),
                        strokeWidth = 1f
                    )
                }
            }
            for (index in 0..gridInfo.rows) {
                val y = originY + index * cellHeight
                // Horizontal lines follow the same rule as the vertical ones and run only between
                // left and right.
                if (y in top..bottom) {
                    drawLine(
                        color = gridColor,
                        start = Offset(left, y),
                        end = Offset(right, y),
                        strokeWidth = 1f
                    )
                }
            }
            // Dim everything outside the crop rectangle: above, below, left and right bands.
            val intersection = clipRect.intersect(bounds)
            // Each band's extent is clamped at zero, so a crop edge on or beyond the image edge
            // produces no band on that side.
            drawRect(
                OverlayColor,
                topLeft = bounds.topLeft,
                size = Size(bounds.width, maxOf(0f, intersection.top - bounds.top))
            )
            drawRect(
                OverlayColor,
                topLeft = Offset(bounds.left, intersection.bottom),
                size = Size(bounds.width, maxOf(0f, bounds.bottom - intersection.bottom))
            )
            // The side bands span only intersection.height, so they fit between the top and bottom
            // bands and no corner is dimmed twice.
            drawRect(
                OverlayColor,
                topLeft = Offset(bounds.left, intersection.top),
                size = Size(maxOf(0f, intersection.left - bounds.left), intersection.height)
            )
            drawRect(
                OverlayColor,
                topLeft = Offset(intersection.right, intersection.top),
                size = Size(maxOf(0f, bounds.right - intersection.right), intersection.height)
            )
            // The outline is 2 dp wide with 8 dp dashes and 5 dp gaps. It is drawn after the
            // dimming so it stays at full strength.
            drawRect(
                color = BlueColor,
                topLeft = intersection.topLeft,
                size = intersection.size,
                style = Stroke(
                    width = 2.dp.toPx(),
                    pathEffect = PathEffect.dashPathEffect(
                        floatArrayOf(8.dp.toPx(), 5.dp.toPx())
                    )
                )
            )
            // Handles go on the top-left and bottom-right corners. An 8 dp white circle under a 6
            // dp blue one leaves a 2 dp white ring.
            listOf(
                intersection.topLeft,
                intersection.bottomRight
            ).forEach { point ->
                drawCircle(Color.White, radius = 8.dp.toPx(), center = point)
                drawCircle(BlueColor, radius = 6.dp.toPx(), center = point)
            }
        }
    }
}
