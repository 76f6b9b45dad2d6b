/*
 * Maps its single argument to a result through a stateless branch picked by kind, casting the
 * argument as each branch requires. Kind 5 ignores the argument, starts a subscription refresh and
 * returns an effect result. Kinds 6 and 7 read a title or test for a colon. Any kind above 7
 * builds a value from the first list element.
 */
package androidx.compose.animation.core

import androidx.compose.foundation.gestures.AnchoredDraggableKt
import androidx.compose.foundation.text.TextFieldKeyInput
import androidx.compose.foundation.text.selection.TextFieldPreparedSelection
import androidx.compose.material3.DatePickerKt
import androidx.compose.material3.ModalWideNavigationRailState
import androidx.compose.ui.unit.Dp
import com.renvozo.belrovio.foundation.debug.panel.DebuggerItem
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionManager

/**
 * Stateless one-argument callback selected by [kind].
 */
class u0_2(@JvmField val kind: Int) : Function1 {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> VectorConvertersKt.b(p1 as Dp)
        1 -> AnchoredDraggableKt.c(p1)
        2 -> TextFieldKeyInput.e(p1 as TextFieldPreparedSelection)
        3 -> DatePickerKt.k(p1 as Int)
        4 -> ModalWideNavigationRailState.a(p1 as Float)
        // Runs on resume; the returned result is used on pause or dispose.
        5 -> {
            val pausePredicate = h1_2(8)
            // Every invocation builds a new predicate and starts a new refresh, so each resume
            // triggers one refresh.
            SubscriptionManager.refresh(pausePredicate)
            com.renvozo.belrovio.business.profile.self.NoOpPauseOrDisposeEffectResult()
        }
        6 -> (p1 as DebuggerItem).title
        7 -> (p1 as Char) == ':'
        else -> {
            // first() throws NoSuchElementException on an empty list, so the argument must hold at
            // least one element. Later elements are ignored.
            val rawJsonElement = p1 as List<*>
            @Suppress("UNCHECKED_CAST")
            m1.n<Any?>(rawJsonElement.first() as ke.b_2<Any?>)
        }
    }
}
