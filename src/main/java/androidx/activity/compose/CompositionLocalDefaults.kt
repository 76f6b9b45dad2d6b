/*
 * Zero-argument factory selected by kind, used as a composition-local default. Kind 0 gives null,
 * kind 7 builds a new ordered list of initializers, and the fallback branch builds a UTC offset
 * format.
 */
package androidx.activity.compose

import androidx.compose.foundation.gestures.r
import androidx.compose.runtime.ComputedProvidableCompositionLocal
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import app.startup2.ActivityStackTrackerInitializer
import app.startup2.AppInitializer
import app.startup2.CoilInitializer
import app.startup2.DebugFloatingBallInitializer
import app.startup2.LifecycleInitializer
import kotlinx.datetime.format.DateTimeFormatBuilder
import kotlinx.datetime.format.UtcOffsetFormat
import kotlinx.datetime.format.alternativeParsing

internal class CompositionLocalDefaults(private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> null
        1 -> ComputedProvidableCompositionLocal.a()
        2 -> Unit
        3 -> mutableIntStateOf(0)
        4 -> Unit
        5 -> Unit
        6 -> mutableStateOf(false)
        7 -> listOf(
            *arrayOf<AppInitializer>(
                ActivityStackTrackerInitializer(),
                CoilInitializer(),
                LifecycleInitializer(),
                DebugFloatingBallInitializer(),
            ),
        )
        else -> {
            // Any kind not matched above, including negative ones, lands here, and a new format is
            // built on each call.
            val builder: kotlinx.datetime.format.b_2 = UtcOffsetFormat.Builder(kotlinx.datetime.internal.format.AppendableFormatStructure())
            // When parsing, the literal text z is accepted as an alternative to the primary
            // format, and the primary format is still used for formatting.
            builder.alternativeParsing(*arrayOf<(Any?) -> Any?>({ (it as DateTimeFormatBuilder.WithUtcOffset).chars("z") }), primaryFormat = r(11))
            UtcOffsetFormat(builder.build())
        }
    }
}
