/*
 * Dispatches by kind between four bodies that share the value held in captured. Kind 0 forwards a
 * vertical alignment, and kind 1 forwards a three-argument function with a composer to
 * FlowLayoutKt.b. Kind 2 caches a post and calls back only when caching reports true. The last
 * kind is a composable that shows the text held in a state.
 */
package androidx.compose.foundation.layout

import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.LayoutDirection
import com.renvozo.belrovio.business.main.navigation.PostActionCoordinator
import community.model.PostSummary

/**
 * Merged two-argument lambda: [kind] selects the body, [captured] holds the captured value.
 */
class e_2(
    @JvmField val captured: Any?,
    @JvmField val kind: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? =
        when (kind) {

            0 -> {
                Arrangement.e(captured as Alignment.Vertical, p1 as Int, p2 as LayoutDirection)
            }

            1 -> {
                FlowLayoutKt.b(captured as Function3<*, *, *>, p1 as Composer, p2 as Int)
            }

            2 -> {
                val coordinator = captured as PostActionCoordinator
                val post = p1 as PostSummary
                val onAccepted = p2 as () -> Unit
                // onAccepted runs only when cachePost returns true, and the body yields Unit
                // either way.
                if (coordinator.cachePost(post)) onAccepted.invoke()
                Unit
            }

            else -> {
                val state = captured as MutableState<*>
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            1397531618, changed, -1,
                            "com.renvozo.belrovio.foundation.debug.panel.H5DebugScreen.<anonymous>.<anonymous> (H5DebugActivity.kt:162)",
                        )
                    }
                    // A null state value is shown as an empty string. A value that is neither a
                    // String nor null throws ClassCastException.
                    val value = state.value as String?
                    TextKt.Text(
                        value ?: "", null, 0L, null, 0L, null, null, null, 0L, null,
                        null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142,
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

        }
}
