package androidx.compose.foundation.layout

import androidx.compose.ui.layout.Placeable
import kotlin.jvm.internal.Ref

/* One-argument callback whose body is chosen by [a]; [b] holds the captured value. */
class j_2(
    @JvmField val b: Any?,
    @JvmField val a: Int,
) : (Any?) -> Any? {

    /**
     * Any [a] other than 0 takes the FlowLayoutKt path, which needs a Ref.ObjectRef in [b] and a
     * Placeable argument.
     */
    override fun invoke(value: Any?): Any? {
        return when (a) {
            0 -> AspectRatioNode.a(b as Placeable, value as Placeable.PlacementScope)
            else -> FlowLayoutKt.f(b as Ref.ObjectRef<*>, value as Placeable)
        }
    }
}
