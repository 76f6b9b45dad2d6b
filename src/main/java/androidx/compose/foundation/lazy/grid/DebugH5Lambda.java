/*
 * Two-argument function whose mode chooses between saving a value through a SaverScope and
 * composing a text label. Mode 1 passes a LineHeightStyle to a saver helper. Any mode other than 0
 * and 1 runs as a composable body that shows a string resource as hint text, with optional trace
 * events around it.
 */
package androidx.compose.foundation.lazy.grid;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.saveable.SaverScope;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.SaversKt;
import androidx.compose.ui.text.style.LineHeightStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DebugH5Lambda implements Function2 {
    public final int mode;

    public DebugH5Lambda(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int mode = this.mode;
        if (mode != 0) {
            if (mode == 1) {
                return SaversKt.l((SaverScope) first, (LineHeightStyle) second);
            }
            Composer composer = (Composer) first;
            // The low two bits of the flags decide whether the body may be skipped. For example,
            // flags 2 gives 2 & 3 == 2, so the composer may skip; flags 3 gives 3, so the body
            // must run.
            if (composer.shouldExecute((((Integer) second).intValue() & 3) != 2, ((Integer) second).intValue() & 1)) {
                if (ComposerKt.isTraceInProgress()) {
                    // traceEventStart and traceEventEnd come in pairs, and each is guarded by its
                    // own isTraceInProgress check.
                    ComposerKt.traceEventStart(539245940, ((Integer) second).intValue(), -1, "com.renvozo.belrovio.foundation.debug.panel.ComposableSingletons$H5DebugActivityKt.lambda$539245940.<anonymous> (H5DebugActivity.kt:159)");
                }
                TextKt.Text_Nvy7gAk(StringResources_androidKt.stringResource(com.renvozo.belrovio.R.string.debug_h5_address_hint, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            } else {
                // When skipped, skipToGroupEnd keeps the composer's group position in step without
                // emitting the text.
                composer.skipToGroupEnd();
            }
            return Unit.INSTANCE;
        } else {
            return ((LazyGridState.Companion) null).b((SaverScope) first, (LazyGridState) second);
        }
    }
}
