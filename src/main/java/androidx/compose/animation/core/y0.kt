/*
 * Picks one single-argument behaviour by the selector set at construction and casts the input to
 * that branch's type. Some branches delegate, while others configure a JSON builder, fill a
 * staggered grid, or report app visibility.
 */
package androidx.compose.animation.core

import androidx.compose.foundation.gestures.a
import androidx.compose.foundation.gestures.m
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.text.selection.TextFieldPreparedSelection
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.layout.Placeable
import com.renvozo.library.appcia.base.activitytask.ActivityTaskDetective
import com.renvozo.belrovio.business.publish.PublishComposableSingletons
import io.ktor.client.plugins.contentnegotiation.a_2
import json.JsonConfigBuilder

class y0(
    @JvmField val selector: Int
) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? {
        return when (selector) {
            0 -> c(input as Size)
            // AnchoredDraggable's GetOrNan.
            1 -> {
                // The index is cast but unused, so every key maps to NaN.
                input as Int
                Float.NaN
            }
            2 -> m(input as PointerInputChange)
            3 -> a(input as Float)
            4 -> androidx.compose.foundation.lazy.a(input as Placeable.PlacementScope)
            5 -> androidx.compose.foundation.text.TextFieldKeyInput.h(input as TextFieldPreparedSelection)
            6 -> {
                (input as JsonConfigBuilder).lenient = false
                Unit
            }
            7 -> {
                (input as LazyStaggeredGridScope)
                    .items(
                        count = 6,
                        itemContent = PublishComposableSingletons.lambdaFour
                    )
                Unit
            }
            8 -> {
                // The cast runs first, so a wrong type raises ClassCastException rather than the
                // NullPointerException.
                input as a_2.a_3
                throw NullPointerException()
            }
            else -> {
                // Every selector past 8 reaches this branch.
                val changeListener = input as ActivityTaskDetective.ActivityStateChangeListener
                ActivityTaskDetective.notifyAppVisible(changeListener)
            }
        }
    }
}
