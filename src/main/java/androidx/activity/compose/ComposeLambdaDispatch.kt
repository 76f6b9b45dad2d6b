/*
 * Single-argument function selected by kind, which casts its argument to the type that kind
 * expects, so a wrong argument type throws ClassCastException. Kind 0 backs LocalActivity's
 * computed default, kinds 7 and 8 format pairs as text, kind 9 tests a config value, and kind 10
 * returns its input unchanged.
 */
package androidx.activity.compose

import kotlinx.datetime.format.char
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.SuspendAnimationKt
import androidx.compose.foundation.gestures.Draggable2DKt
import androidx.compose.foundation.text.ClickableTextKt
import androidx.compose.runtime.CompositionLocalAccessorScope
import androidx.compose.runtime.snapshots.SnapshotIdSet
import androidx.compose.runtime.snapshots.SnapshotKt
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SaversKt
import androidx.compose.ui.text.TextLayoutResult
import config.ConfigEntry

internal class ComposeLambdaDispatch(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                // Walk up the ContextWrapper chain until an Activity is found
                var currentContext: Context? =
                    with(value as CompositionLocalAccessorScope) { LocalContext.currentValue }
                // Stops at the first Activity or at a context that is not a wrapper; in the second
                // case the safe cast yields null.
                while (currentContext is ContextWrapper && currentContext !is Activity) {
                    currentContext = currentContext.baseContext
                }
                currentContext as? Activity
            }
            1 -> SuspendAnimationKt.f(value as AnimationScope<*, *>)
            2 -> Draggable2DKt.a(value as Offset)
            3 -> ClickableTextKt.a(value as TextLayoutResult)
            4 -> SnapshotKt.a(value as SnapshotIdSet)
            5 -> SaversKt.B(value)
            6 -> SaversKt.a(value)
            7 -> {
                val pair = value as Pair<*, *>
                val first = pair.first as String
                // A null second element drops the separator, so ("a", 1) gives "a=1" and ("a",
                // null) gives "a".
                if (pair.second != null) first + "=" + pair.second else first
            }
            // toLong truncates, so ("k", 2.9) gives "k:2", and a null second element throws.
            8 -> {
                val pair = value as Pair<*, *>
                (pair.first as String) + ":" + (pair.second as Number).toLong()
            }
            // Only the exact value "1" counts as true, so "true" or "01" give false.
            9 -> (value as ConfigEntry).value == "1"
            10 -> value
            else -> {
                val builder = value as kotlinx.datetime.format.DateTimeFormatBuilder.WithTime
                builder.char('.')
                builder.b()
                Unit
            }
        }
    }
}
