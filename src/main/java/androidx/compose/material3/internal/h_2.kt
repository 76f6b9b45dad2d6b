/*
 * Implements a three-argument function dispatched on caseIndex. Case 0 casts its arguments and
 * passes them to AccessibilityUtilKt.d, and case 1 passes them to a library composable lambda.
 * Every other index runs a composable body for a lazy list item that emits a fixed 14 dp spacer.
 */
package androidx.compose.material3.internal

import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import coil3.compose.`ComposableSingletons$SubcomposeAsyncImageKt`
import coil3.compose.SubcomposeAsyncImageScope

class h_2(val caseIndex: Int) : Function3<Any?, Any?, Any?, Any?> {
    override operator fun invoke(arg1: Any?, arg2: Any?, arg3: Any?): Any? {
        when (caseIndex) {
            // Each cast throws if a caller passes arguments of other types or in another order.
            0 -> return AccessibilityUtilKt.d(arg1 as MeasureScope, arg2 as Measurable, arg3 as Constraints)
            1 -> return `ComposableSingletons$SubcomposeAsyncImageKt`.a(
                arg1 as SubcomposeAsyncImageScope,
                arg2 as Composer,
                arg3 as Int,
            )
            else -> {
                // The cast only checks the argument's type; the item scope is not used afterwards.
                arg1 as LazyItemScope
                val composer = arg2 as Composer
                val intValue = arg3 as Int
                // With intValue 16, masking by 0x11 gives 16, so the first argument is false and
                // the composer may skip; with 17 the mask gives 17, so the body runs.
                if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
                    // Trace events are emitted only while tracing is active, and the end event
                    // pairs with the start event around the spacer.
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -673928073,
                            intValue,
                            -1,
                            "com.renvozo.belrovio.business.community.detail.ComposableSingletons\$PostDetailScreenKt.lambda\$-673928073.<anonymous> (PostDetailScreen.kt:1029)",
                        )
                    }
                    SpacerKt.Spacer(Modifier.height(14.dp), composer, 6)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    // The skip still moves past this group, so the composer's group structure
                    // stays consistent.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
