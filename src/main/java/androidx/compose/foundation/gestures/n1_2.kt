/*
 * Groups one-argument callbacks that each capture one object. invoke casts the captured target and
 * p1 according to kind. Kinds 0 to 2 forward both values to static helpers.
 */
package androidx.compose.foundation.gestures

import androidx.compose.foundation.layout.FlowLayoutOverflowState
import androidx.compose.foundation.layout.FlowRowOverflow
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.RememberSaveableKt
import androidx.compose.runtime.saveable.Saver
import androidx.compose.ui.geometry.Offset
import io.ktor.client.statement.HttpResponse
import io.ktor.utils.io.ByteReadChannel

/** One-argument function that captures one reference; [kind] selects the body that [invoke] runs. */
class n1_2(@JvmField val target: Any?, @JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> ScrollingLogic.a(target as ScrollingLogic?, p1 as Offset?)
        1 -> FlowRowOverflow.Companion.d(target as ((Any?, Any?, Any?) -> Any?)?, p1 as FlowLayoutOverflowState?)
        2 -> RememberSaveableKt.a(target as Saver<*, *>?, p1 as MutableState<*>?)
        else -> {
            // Every other kind only checks that the argument is an HttpResponse and otherwise
            // ignores it. It returns the captured ByteReadChannel, which may be null. Any other
            // argument type throws ClassCastException.
            val replacement = target as ByteReadChannel?
            p1 as HttpResponse
            replacement
        }
    }
}
