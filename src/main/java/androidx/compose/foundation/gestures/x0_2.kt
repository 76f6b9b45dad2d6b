/*
 * Groups one-argument callbacks that capture one target. invoke casts the target and p1 according
 * to kind. Kinds 0 to 4 forward both values to static helpers, and kind 5 routes an action through
 * the login guard. Any other kind writes a measured height into a float state, so an IntSize of
 * 300 by 120 stores 120.0f.
 */
package androidx.compose.foundation.gestures

import androidx.compose.foundation.layout.FlowColumnOverflow
import androidx.compose.foundation.layout.FlowLayoutOverflowState
import androidx.compose.foundation.text.TextFieldSizeKt
import androidx.compose.foundation.text.modifiers.TextStringSimpleNode
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.IntSize
import coil3.Image
import coil3.request.ImageRequest
import com.renvozo.belrovio.business.profile.navigation.ProfileNavigationDependencies
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger

/** One-argument function that captures one reference; [kind] selects the body that [invoke] runs. */
class x0_2(@JvmField val target: Any?, @JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> Draggable2DKt.b(target as State<*>?, p1 as Offset?)
        1 -> FlowColumnOverflow.Companion.d(target as ((Any?, Any?, Any?) -> Any?)?, p1 as FlowLayoutOverflowState?)
        2 -> TextFieldSizeKt.b(target as Placeable?, p1 as Placeable.PlacementScope?)
        3 -> TextStringSimpleNode.e(target as TextStringSimpleNode?, p1 as List<*>?)
        4 -> ImageRequest.Builder.a(target as Image?, p1 as ImageRequest?)
        5 -> {
            // Kind 5 works like the default branch of j_2. The action goes to loginGuard.show with
            // the INTERACTION trigger, and the login guard decides whether it runs.
            val dependencies = target as ProfileNavigationDependencies
            val action = p1 as () -> Any?
            dependencies.loginGuard.show(AppLoginTrigger.INTERACTION, action)
            Unit
        }
        else -> {
            (target as MutableFloatState).floatValue = (p1 as IntSize).height.toFloat()
            Unit
        }
    }
}
