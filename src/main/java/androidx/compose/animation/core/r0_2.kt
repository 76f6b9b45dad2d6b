/*
 * Dispatches a single call on the integer kind fixed at construction. Each branch casts the
 * captured target and the argument to the types it expects, then hands them to a static helper, a
 * settings callback, a navigator or a state holder. Target and kind must match, because a wrong
 * cast throws ClassCastException only when invoke runs, not at construction. Any kind outside 0 to
 * 7 falls into the last branch, which stores an IntSize.
 */
package androidx.compose.animation.core

import androidx.compose.foundation.layout.ContextualFlowColumnOverflow
import androidx.compose.foundation.layout.FlowLayoutOverflowState
import androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider
import androidx.compose.foundation.text.selection.Selection
import androidx.compose.foundation.text.selection.SelectionManager
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailCodeActivity
import com.renvozo.belrovio.business.creation.CreationSavedSourcePage

/**
 * One-argument callback bound to a single captured value, selected by [kind].
 */
class r0_2(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : Function1<Any?, Any?> {
    /**
     * The delegating branches return whatever their helper returns. The branches that do their own
     * work return Unit.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> TransitionKt.f(target as Transition<*>, p1 as DisposableEffectScope)
        1 -> ContextualFlowColumnOverflow.Companion.d(target as Function3<*, *, *, *>, p1 as FlowLayoutOverflowState)
        2 -> AndroidTextContextMenuToolbarProvider.h(target as AndroidTextContextMenuToolbarProvider, p1 as Function0<*>)
        3 -> SelectionManager.m(target as SelectionManager, p1 as Selection)
        4 -> AccountSdkLoginEmailCodeActivity.C(target as AccountSdkLoginEmailCodeActivity, p1 as String)
        5 -> {
            @Suppress("UNCHECKED_CAST")
            val settings = target as Function2<Any?, Any?, Any?>
            val key = p1 as qa.o
            // The same key is passed twice: as the first argument, and inside a new u1_2 built
            // from it, so the callback receives the key together with an object bound to it.
            settings.invoke(key, androidx.compose.foundation.text.u1_2(key, 6))
            kotlin.Unit
        }
        6 -> {
            val router = target as com.renvozo.belrovio.business.creation.navigation.CreationNavigator
            // Opens the detail route for the string argument, with the source page fixed to the
            // generation-result value.
            router.navigator.navigate(
                com.renvozo.belrovio.business.main.CreationDetailRoute(
                    p1 as String,
                    CreationSavedSourcePage.GENERATION_RESULT.value,
                )
            )
            kotlin.Unit
        }
        7 -> {
            // The route is built from a fixed leading value and the result's a, d and e fields, in
            // that order.
            val result = p1 as ta.e_2
            (target as com.renvozo.belrovio.business.main.navigation.MainNavigator).navigate(
                com.renvozo.belrovio.business.main.MainRoute(
                    8, result.a, result.d, result.e,
                )
            )
            kotlin.Unit
        }
        else -> {
            // Fallback for every unlisted kind: it writes the measured size into the captured
            // state, so readers of that state see the latest size.
            val size = p1 as IntSize
            @Suppress("UNCHECKED_CAST")
            val state = target as MutableState<IntSize>
            state.value = size
            kotlin.Unit
        }
    }
}
