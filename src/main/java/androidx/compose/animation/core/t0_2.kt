/*
 * Applies a stateless function picked by kind to its one argument. Three kinds forward to library
 * helpers, kind 3 draws a divider, and every other kind tests whether a character is a hyphen.
 */
package androidx.compose.animation.core

import androidx.compose.foundation.text.TextFieldKeyInput
import androidx.compose.foundation.text.selection.TextFieldPreparedSelection
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp

/**
 * Stateless one-argument callback selected by [kind].
 */
class t0_2(@JvmField val kind: Int) : Function1 {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> VectorConvertersKt.e(p1 as Float)
        1 -> TextFieldKeyInput.a(p1 as TextFieldPreparedSelection)
        2 -> TextFieldValue.b(p1)

        // Draws a 1dp divider along the bottom edge.
        3 -> {
            val scope = p1 as DrawScope
            val color = com.renvozo.belrovio.business.profile.self.SelfProfileStyles.dividerColor
            val thickness = 1f
            // The strip starts one thickness above the bottom edge. At density 2 on a 100px-tall
            // area, 1dp is 2px, so the rectangle spans y 98 to 100 across the full width.
            val rectOffset = Offset(0f, scope.size.height - with(scope) { Dp(thickness).toPx() })
            val rectSize = Size(scope.size.width, with(scope) { Dp(thickness).toPx() })
            scope.drawRect(color, rectOffset, rectSize)
            kotlin.Unit
        }

        else -> (p1 as Char) == '-'
    }
}
