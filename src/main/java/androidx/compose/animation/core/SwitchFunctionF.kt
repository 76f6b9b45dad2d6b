/*
 * Holds six stateless one-argument callbacks chosen by pc. pc 4 builds a content transition that
 * fades in and out, 0 to 3 forward to static helpers, and the fallback returns product_id from a
 * promotion entry.
 */
package androidx.compose.animation.core

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.WindowInsetsHolder
import androidx.compose.foundation.layout.WindowInsetsPadding_androidKt
import androidx.compose.material3.internal.ChildParentSemanticsKt
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.SaversKt

/** Single-argument function whose body is selected by [pc]. */
class SwitchFunctionF(@JvmField val pc: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (pc) {
            // Both tweens last 700 ms, so the outgoing content fades out over the same span as the
            // incoming fades in. The scope is only type-checked and never read.
            4 -> { val it = p1 as AnimatedContentTransitionScope<*>; ContentTransform(fadeIn(tween(700)), fadeOut(tween(700))) }
            3 -> SaversKt.k(p1)
            2 -> ChildParentSemanticsKt.a(p1 as SemanticsPropertyReceiver)
            1 -> WindowInsetsPadding_androidKt.e(p1 as WindowInsetsHolder)
            // Converts a Rect through the vector converter helper r and returns its result
            // unchanged.
            0 -> VectorConvertersKt.r(p1 as Rect)
            else -> { val it = p1 as api.model.ProductListsData.RedEnvelopePromotionInner; it.product_id }
        }
    }
}
