/*
 * Groups capture-free one-argument callbacks. invoke picks the body by kind and casts p1 to the
 * type that body expects. Any kind above 4, or below 0, returns whether p1 is null, so null gives
 * true.
 */
package androidx.compose.foundation.gestures

import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Velocity
import com.renvozo.library.mtsubxml.ui.LanveBexVisibleTab
import app.candidate.GenerationResult

/** One-argument function without captures; [kind] selects the body that [invoke] runs. */
class l(@JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> AnchoredDraggableState.Companion.c(p1)
        1 -> Draggable2DKt.c(p1 as Velocity?)
        2 -> TextFieldSelectionManager.a(p1 as TextFieldValue?)
        // Kind 3 maps a visible tab to the id of its category.
        3 -> (p1 as LanveBexVisibleTab).category.getId()
        4 -> kotlin.collections.x.M((p1 as GenerationResult).candidates as Iterable<*>?)
        else -> p1 == null
    }
}
