/*
 * Groups one-argument callbacks that each close over one captured object. invoke casts the
 * captured target and the argument p1 to the types its kind expects and runs that body. Kinds 0 to
 * 5 pass both values to a static helper. Kind 6 copies a State value into a graphics layer's
 * rotationZ, and every other kind asks the login guard to run an action. A value of the wrong type
 * throws ClassCastException at its cast.
 */
package androidx.compose.foundation.gestures

import androidx.compose.foundation.layout.FlowColumnOverflow
import androidx.compose.foundation.layout.FlowLayoutOverflowState
import androidx.compose.foundation.text.input.internal.TextFieldCoreModifierNode
import androidx.compose.foundation.text.input.internal.selection.TextFieldMagnifierNodeImpl28
import androidx.compose.foundation.text.selection.MouseSelectionObserver
import androidx.compose.foundation.text.selection.SelectionGesturesKt
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.DpSize
import com.renvozo.library.account.activity.screen.fragment.AdSmsLoginFragment
import com.renvozo.belrovio.business.profile.navigation.ProfileNavigationDependencies
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger

/** One-argument function that captures one reference; [kind] selects the body that [invoke] runs. */
class j_2(@JvmField val target: Any?, @JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> AnchoredDraggableState.Companion.g(target as ((Any?) -> Any?)?, p1)
        1 -> FlowColumnOverflow.Companion.f(target as ((Any?, Any?, Any?) -> Any?)?, p1 as FlowLayoutOverflowState?)
        2 -> TextFieldCoreModifierNode.a(target as TextFieldCoreModifierNode?, p1 as LayoutCoordinates?)
        3 -> TextFieldMagnifierNodeImpl28.a(target as TextFieldMagnifierNodeImpl28?, p1 as DpSize?)
        4 -> SelectionGesturesKt.a(target as MouseSelectionObserver?, p1 as PointerInputChange?)
        5 -> AdSmsLoginFragment.navigateToInput(target as AdSmsLoginFragment?, p1 as Int?)
        6 -> {
            // The State value must be a Number, and toFloat accepts Int, Float or Double alike.
            // For example, a state holding 90 sets rotationZ to 90.0f.
            val rotationZ = target as State<*>
            val scope = p1 as GraphicsLayerScope
            scope.rotationZ = (rotationZ.value as Number).toFloat()
            Unit
        }
        else -> {
            // The argument is the action itself. It goes to loginGuard.show with the INTERACTION
            // trigger, so whether and when it runs is up to the login guard, not this callback.
            val dependencies = target as ProfileNavigationDependencies
            val action = p1 as () -> Any?
            dependencies.loginGuard.show(AppLoginTrigger.INTERACTION, action)
            Unit
        }
    }
}
