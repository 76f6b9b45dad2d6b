/*
 * Adapts a two-argument function type to three bodies chosen by caseIndex, each using two captured
 * values. Case 0 passes a drag step to a static helper with an anchored drag scope and a float
 * reference. Case 1 builds a flow-row overflow indicator from the overflow state and a
 * three-argument content lambda. Any other index runs a composable body that wraps the captured
 * content in MaterialTheme with the captured color scheme and the app typography. The two
 * composable cases receive the Composer and its change flags as arguments.
 */
package androidx.compose.foundation.gestures

import androidx.compose.foundation.layout.FlowLayoutOverflowState
import androidx.compose.foundation.layout.FlowRowOverflow
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialThemeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.renvozo.belrovio.foundation.style.AppTypography
import kotlin.jvm.internal.Ref

/** Two-argument function over two captured values; the body is selected by [caseIndex]. */
class GestureComposeFunction2(
    @JvmField val caseIndex: Int,
    @JvmField val captured0: Any?,
    @JvmField val captured1: Any?,
) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? = when (caseIndex) {
        0 -> dragBy(p1 as Float, p2 as Float)
        1 -> overflowIndicator(p1 as Composer, p2 as Int)
        else -> themeContent(p1 as Composer, p2 as Int)
    }

    private fun dragBy(p1: Float, p2: Float): Any? {
        return AnchoredDraggableKt.f(captured0 as AnchoredDragScope, captured1 as Ref.FloatRef, p1, p2)
    }

    private fun overflowIndicator(p1: Composer, p2: Int): Any? {
        return FlowRowOverflow.Companion.c(
            captured0 as FlowLayoutOverflowState,
            captured1 as (Any?, Any?, Any?) -> Any?,
            p1,
            p2,
        )
    }

    private fun themeContent(p1: Composer, p2: Int): Unit {
        val colorScheme = captured0 as ColorScheme
        val content = captured1 as (Composer, Int) -> Unit
        // When the low two bits of p2 equal 2, the caller reported no change and the composer may
        // skip. For example, p2 = 2 passes false here, while p2 = 3 passes true and forces
        // execution.
        if (p1.shouldExecute((p2 and 3) != 2, p2 and 1)) {
            // Trace start and end sit under matching isTraceInProgress checks, so the trace
            // section wraps only the theme call.
            if (isTraceInProgress()) {
                traceEventStart(
                    1107991484,
                    p2,
                    -1,
                    "com.renvozo.belrovio.foundation.style.AppTheme.<anonymous>.<anonymous> (Theme.kt:73)",
                )
            }
            MaterialThemeKt.MaterialTheme(colorScheme, null, AppTypography.typography, content, p1, 0, 2)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping keeps this group's earlier output without re-running the theme or its
            // content.
            p1.skipToGroupEnd()
        }
    }
}
