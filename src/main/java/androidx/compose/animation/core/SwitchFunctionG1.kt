package androidx.compose.animation.core

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import community.model.PostSummary

/** Single-argument function whose body is selected by [pc]. */
class SwitchFunctionG1(@JvmField val pc: Int) : Function1<Any?, Any?> {
    /**
     * pc 5 and 6 pick the bodies shown. Any other value draws the dashed outline and returns Unit.
     * Branches 0 to 4 were the libraries' own lambdas, which the real artifacts hold.
     */
    override fun invoke(p1: Any?): Any? {
        return when (pc) {
            6 -> { val it = p1 as PostSummary; it.id }
            // The string is accepted and ignored.
            5 -> { val it = p1 as String; Unit }
            0, 1, 2, 3, 4 -> throw NoWhenBranchMatchedException()
            else -> { val scope = p1 as DrawScope
                        // Dashed rounded outline.
                        with(scope) {
                            // The 10 dp corner radius is converted with the scope's density. At
                            // density 2.0 this is 20 px.
                            val r = Dp(10f).toPx()
                            // The stroke is 1 dp wide, with dashes 4 dp on and 3 dp off. At
                            // density 2.0 that gives a 2 px width, 8 px dashes and 6 px gaps, a 14
                            // px repeat.
                            drawRoundRect(
                                color = Color(0xFF8B8B8B),
                                cornerRadius = CornerRadius(r),
                                style = Stroke(
                                    width = Dp(1f).toPx(),
                                    pathEffect = PathEffect.dashPathEffect(
                                        floatArrayOf(Dp(4f).toPx(), Dp(3f).toPx())
                                    )
                                )
                            )
                        }
                    }
        }
    }
}
