package androidx.compose.animation.core

import androidx.compose.foundation.contextmenu.ContextMenuGesturesKt
import androidx.compose.foundation.contextmenu.ContextMenuState
import androidx.compose.foundation.gestures.DraggableKt
import androidx.compose.foundation.text.BasicTextFieldKt
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import coil3.compose.AsyncImagePainter
import kotlinx.coroutines.b2

/**
 * Single-argument lambda holding one captured value; [selector] picks the body that runs.
 */
class FiveWayLambdaB(
    val captured: Any?,
    val selector: Int
) : Function1 {
    /**
     * Selectors 0 to 5 have their own bodies. Any higher value cancels the captured b2 with no
     * cause.
     */
    override fun invoke(p1: Any?): Any? {
        return when (selector) {
            0 -> {
                SuspendAnimationKt.e(captured as Function1, (p1 as Long))
            }
            1 -> {
                ContextMenuGesturesKt.a(captured as ContextMenuState, p1 as Offset)
            }
            2 -> {
                DraggableKt.a(captured as State<*>, (p1 as Float))
            }
            3 -> {
                BasicTextFieldKt.f(captured as TextFieldSelectionState, p1 as DisposableEffectScope)
            }
            4 -> {
                Recomposer.g(captured as Recomposer, p1 as Throwable)
            }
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
                (captured as b2).cancel(null)
                Unit
            }
        }
    }
}
