package androidx.compose.foundation.gestures

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.res.StringResources_androidKt
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.melnelin.MelneLinScreenKt

/** Three-argument function whose [kind] selects the body that [invoke] runs. */
class i0_2(@JvmField val kind: Int) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = when (kind) {
        0 -> DragGestureDetectorKt.p(p1 as PointerInputChange?, p2 as PointerInputChange?, p3 as Offset?)
        else -> {
            p1 as RowScope
            val composer = p2 as Composer
            val changed = p3 as Int
            // The body runs unless the change mask's low bits equal 16, which marks the inputs as
            // unchanged. In that case the composer skips to the group end instead.
            if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                // The trace start and the trace end are both guarded by the same check, so they
                // stay paired. Change both or neither.
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        -629630731, changed, -1,
                        "com.renvozo.belrovio.business.melnelin.ComposableSingletons\$MelneLinScreenKt.lambda\$-629630731.<anonymous> (MelneLinScreen.kt:2347)"
                    )
                }
                // Shows the reset confirmation string in resetTextColor. The trailing integers are
                // mask arguments passed through to Text unchanged.
                TextKt.Text_Nvy7gAk(
                    StringResources_androidKt.stringResource(R.string.bean_warehouse_confirm_reset, composer, 0),
                    null, MelneLinScreenKt.resetTextColor, null, 0L, null, null, null, 0L, null, null,
                    0L, 0, false, 0, 0, null, null, composer, 384, 0, 262138
                )
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                // Skipping still has to close the group so the composer's group structure stays
                // balanced.
                composer.skipToGroupEnd()
            }
            Unit
        }
    }
}
