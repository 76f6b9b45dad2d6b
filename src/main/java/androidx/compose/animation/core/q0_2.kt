package androidx.compose.animation.core

import androidx.compose.foundation.OverscrollKt
import androidx.compose.foundation.gestures.ScrollableKt
import androidx.compose.foundation.text.BasicTextFieldKt
import androidx.compose.runtime.CompositionLocalAccessorScope
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.text.SaversKt
import androidx.compose.ui.text.TextLayoutResult

/**
 * Stateless one-argument callback selected by [kind].
 */
class q0_2(@JvmField val kind: Int) : Function1 {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> TransitionKt.c(p1 as Function0)
        1 -> OverscrollKt.a(p1 as CompositionLocalAccessorScope)
        2 -> ScrollableKt.a(p1 as PointerType)
        3 -> BasicTextFieldKt.s(p1 as TextLayoutResult)
        4 -> SaversKt.b(p1)
        // Kind 5 returns the argument unchanged. Any argument that is not an Int throws
        // ClassCastException.
        5 -> p1 as Int

        // Declares the JSON element kinds of the descriptor being built.
        else -> {
            // Each of the five element names is registered on the same builder. Every call gets a
            // new wrapper around a separate lambda instance.
            val topLevelModule = p1 as me.a_2
            me.a_2.b(topLevelModule, "JsonPrimitive", pe.k_2(com.renvozo.belrovio.business.creation.CreationLambda(5)))
            me.a_2.b(topLevelModule, "JsonNull", pe.k_2(androidx.compose.foundation.gestures.b0_2(6)))
            me.a_2.b(topLevelModule, "JsonLiteral", pe.k_2(androidx.compose.foundation.gestures.c0_2(5)))
            me.a_2.b(topLevelModule, "JsonObject", pe.k_2(androidx.compose.foundation.gestures.d0_2(6)))
            me.a_2.b(topLevelModule, "JsonArray", pe.k_2(androidx.compose.foundation.gestures.e0_2(5)))
            kotlin.Unit
        }
    }
}
