/*
 * One-argument function over three captured values, with the branch picked by kind. Kinds 0 and 1
 * pass the captured values and p1 to other methods in a fixed order and return their results. The
 * default branch works only on the captured values: it registers a navigation event handler and
 * returns a HandlerRegistration that ties the handler to its state.
 */
package androidx.compose.foundation.text.selection

import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.Density
import androidx.navigationevent.compose.ComposeNavigationEventHandler
import androidx.navigationevent.compose.HandlerRegistration
import androidx.navigationevent.compose.NavigationEventState

import app.resources.EventDispatcher

import kotlin.jvm.internal.Ref.BooleanRef

class w(
    @JvmField val first: Any?,
    @JvmField val kind: Int,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> SelectionGesturesKt.c(first as MouseSelectionObserver, second as SelectionAdjustment, third as BooleanRef, p1 as PointerInputChange)
        // Here p1 goes first, ahead of the captured Density and the two functions.
        1 -> SwipeToDismissBoxState.Companion.a(
            p1 as SwipeToDismissBoxValue,
            first as Density,
            second as (Any?) -> Any?,
            third as (Any?) -> Any?,
        )
        else -> run {
            val lifecycleOwner = first as NavigationEventState
            val navigationEventHandler = second as ComposeNavigationEventHandler
            val event = third as EventDispatcher
            // A state holds at most one handler, so registering a second one on the same state
            // throws IllegalArgumentException before anything changes.
            require(lifecycleOwner.handler == null) { "NavigationEventState '$lifecycleOwner' is already registered with a NavigationEventHandler '$navigationEventHandler'." }
            // The state is marked before the dispatcher gets the handler, so the require above
            // rejects any later registration on this state.
            lifecycleOwner.handler = navigationEventHandler
            event.addHandler(navigationEventHandler)
            HandlerRegistration(navigationEventHandler, lifecycleOwner)
        }
    }
}
