/*
 * Dispatches one argument by a selector fixed at construction, so one class stands in for several
 * single-argument lambdas. Each branch first casts the input to the type it expects, so a
 * mismatched input fails with ClassCastException before any work is done.
 */
package androidx.compose.animation.core

import androidx.compose.foundation.text.selection.TextFieldPreparedSelection
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import api.model.ProductListsData
import com.renvozo.belrovio.foundation.service.subscription.BalanceResult
import json.JsonConfigBuilder

class v0_2(
    @JvmField val selector: Int
) : Function1 {
    override fun invoke(input: Any?): Any? = when (selector) {
        0 -> d(input as AnimationVector1D)
        1 -> androidx.compose.foundation.text.TextFieldKeyInput.b(input as TextFieldPreparedSelection)
        2 -> androidx.compose.ui.text.T(input)
        3 -> {
            val data = input as ProductListsData.RedEnvelopePromotionInner
            data.product_id
        }
        4 -> {
            // The cast is the only check here; the value is then dropped and Unit returned.
            input as BalanceResult
            Unit
        }
        5 -> {
            val scope = input as CacheDrawScope
            // Centres and radii scale with the cache size: for 200 by 100 the top gradient sits at
            // (120, -20) with radius 60, above the top edge, and the bottom one at (158, 35) with
            // radius 64.
            val topGlowBrush = Brush.radialGradient(
                colors = listOf(
                    Color(0xFFFFED9A).copy(alpha = 0.65f),
                    Color.Transparent
                ),
                center = Offset(
                    scope.size.width * 0.6f,
                    -scope.size.height * 0.2f
                ),
                radius = scope.size.width * 0.3f
            )
            val bottomGlowBrush = Brush.radialGradient(
                colors = listOf(
                    Color(0xFF73C5FF).copy(alpha = 0.3f),
                    Color.Transparent
                ),
                center = Offset(
                    scope.size.width * 0.79f,
                    scope.size.height * 0.35f
                ),
                radius = scope.size.width * 0.32f
            )
            scope.onDrawBehind(
                androidx.compose.foundation.lazy.layout.h0_2(
                    4,
                    topGlowBrush,
                    bottomGlowBrush
                )
            )
        }
        6 -> {
            (input as JsonConfigBuilder).enabled = true
            Unit
        }
        else -> {
            // Every selector not listed above, not only 7, lands here and returns whether the
            // character is a colon.
            val value = input as Char
            value == ':'
        }
    }
}
