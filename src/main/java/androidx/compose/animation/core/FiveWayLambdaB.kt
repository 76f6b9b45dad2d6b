package androidx.compose.animation.core

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import coil3.compose.AsyncImagePainter
import kotlinx.coroutines.Job

/**
 * Single-argument lambda holding one captured value; [selector] picks the body that runs.
 */
class FiveWayLambdaB(
    val captured: Any?,
    val selector: Int
) : Function1<Any?, Any?> {
    /**
     * Selector 5 has its own body. Any higher value cancels the captured job with no cause.
     * Selectors 0 to 4 were the libraries' own lambdas, which the real artifacts hold.
     */
    override fun invoke(p1: Any?): Any? {
        return when (selector) {
            0, 1, 2, 3, 4 -> throw NoWhenBranchMatchedException()
            5 -> {
                // White backdrop behind the area the image fills when fitted and centred
                val painter = captured as AsyncImagePainter
                val drawScope = p1 as DrawScope
                val intrinsicSize = painter.intrinsicSize
                val intrinsicWidth = intrinsicSize.width
                // An unspecified size is NaN, which fails the > 0 test, and an infinite size fails
                // the abs check. Either way nothing is drawn. The same rules hold for the height.
                if (intrinsicWidth > 0.0f && java.lang.Math.abs(intrinsicWidth) <= Float.MAX_VALUE) {
                    val intrinsicHeight = intrinsicSize.height
                    if (intrinsicHeight > 0.0f && java.lang.Math.abs(intrinsicHeight) <= Float.MAX_VALUE) {
                        val aspectRatio = intrinsicSize.width / intrinsicSize.height
                        // This fits the image inside the area while keeping its shape. A wider
                        // image fills the width, otherwise it fills the height. For example, a
                        // 200x100 image (ratio 2) in a 300x300 area gives 2 >= 1, so the drawn
                        // size is 300x150.
                        val drawnSize = if (aspectRatio >= drawScope.size.width / drawScope.size.height) {
                            Size(drawScope.size.width, drawScope.size.width / aspectRatio)
                        } else {
                            Size(drawScope.size.height * aspectRatio, drawScope.size.height)
                        }
                        // The leftover space is split evenly. In the 300x150 case the offsets are
                        // 0 and 75.
                        val offsetX = (drawScope.size.width - drawnSize.width) / 2.0f
                        val offsetY = (drawScope.size.height - drawnSize.height) / 2.0f
                        drawScope.drawRect(
                            color = Color.White,
                            topLeft = Offset(offsetX, offsetY),
                            size = drawnSize
                        )
                        Unit
                    } else Unit
                } else Unit
            }
            else -> {
                (captured as Job).cancel(null)
                Unit
            }
        }
    }
}
