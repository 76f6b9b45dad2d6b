/*
 * Lets one class stand in for several one-argument lambdas, chosen by an opcode. The invoke method
 * casts the captured receiver and the argument to the types the selected body expects, so pairing
 * an opcode with the wrong receiver type fails with a ClassCastException.
 */
package androidx.compose.foundation

import androidx.compose.foundation.text.input.internal.TextFieldDecoratorModifierNode
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.unit.IntOffset
import community.model.Banner
import com.renvozo.library.account.activity.screen.fragment.NormalBindPhoneDialogFragment
import app.profile.scroll.CollapsibleProfileScrollState
import kotlin.math.roundToInt

/** One-argument lambdas sharing a class; [opcode] selects the body that runs. */
class l(@JvmField val receiver: Any?, @JvmField val opcode: Int) : (Any?) -> Any? {

    /**
     * Every opcode other than 0 to 4 reaches the scroll-offset branch, so an unknown opcode never
     * throws.
     */
    override fun invoke(value: Any?): Any? = when (opcode) {
        0 -> e((receiver as String), value as SemanticsPropertyReceiver)
        1 -> TextFieldDecoratorModifierNode.u((receiver as TextFieldDecoratorModifierNode), value as Boolean)
        2 -> SnapshotStateObserver.c((receiver as SnapshotStateObserver), value)
        3 -> NormalBindPhoneDialogFragment.onBindFailChanged((receiver as NormalBindPhoneDialogFragment), value as Int?)
        // The argument is an index into the captured list, and the banner's id is returned. An
        // index past the list's end throws IndexOutOfBoundsException.
        4 -> ((receiver as List<*>)[value as Int] as Banner).id
        // Moves the content up by the current scroll offset.
        else -> IntOffset(0, -(receiver as CollapsibleProfileScrollState).offset.roundToInt())
    }
}
