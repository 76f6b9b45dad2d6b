/*
 * Implements a one-argument function that combines a single captured value with the call's
 * argument, choosing one of seven bodies by an integer selector. The first four bodies forward
 * both values to a single call and return its result. The others run a captured no-argument
 * callback, record a card impression, or hand the argument to a captured handler.
 */
package androidx.compose.animation.core

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridIntervalContent
import androidx.compose.material3.DrawerState
import androidx.compose.material3.NavigationDrawerKt
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.Density
import com.renvozo.belrovio.business.creation.CreationAnalytics
import com.renvozo.belrovio.business.creation.CreationCardModule
import com.renvozo.belrovio.business.creation.CreationPreviewItem
import com.renvozo.belrovio.business.creation.SelectionState
import app.resources.EventDispatcher.Handler
import handlers.HandlerInput

/**
 * Single-argument lambda holding one captured value; [selector] picks the body that runs.
 */
class SixWayLambda(
    val captured: Any?,  // captured value
    val selector: Int    // Controls which lambda body runs
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (selector) {
            0 -> {
                SuspendAnimationKt.h(captured as Function2<*, *, *>, p1 as AnimationScope<*, *>)
            }
            1 -> {
                LazyStaggeredGridIntervalContent.g(p1 as Int, captured)
            }
            2 -> {
                NavigationDrawerKt.B(captured as DrawerState, p1 as Density)
            }
            3 -> {
                SnapshotStateList.j(captured as Collection<*>, p1 as List<*>)
            }
            4 -> {
                (captured as Function0<*>).invoke()
                // The callback's result is discarded, so this branch ignores its argument and
                // always yields Unit.
                Unit
            }
            5 -> {
                // Reports a card impression only the first time its key is seen
                val selState = captured as SelectionState
                val item = p1 as CreationPreviewItem
                val itemId = item.id
                // For an item whose id is 42, the key ends in |42, so items that share an id share
                // one impression.
                val cardKey = "create_page_card_show|我的创作|$itemId"
                // Tracking is gated on add returning true. The captured selectedIds collection is
                // changed by this call and keeps the record of keys already shown.
                if (selState.selectedIds.add(cardKey)) {
                    CreationAnalytics.trackCreatePageCardShow(
                        CreationCardModule.MY_CREATIONS,
                        itemId
                    )
                    Unit
                } else Unit
            }
            else -> {
                // Any selector other than 0 to 5 reaches this branch.
                Handler.handle(captured as Handler, p1 as HandlerInput)
            }
        }
    }
}
