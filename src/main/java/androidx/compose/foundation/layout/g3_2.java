package androidx.compose.foundation.layout;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.saveable.SaverScope;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.SaversKt;
import androidx.compose.ui.unit.Density;

import java.util.List;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

/**
 * A capture-free two-argument function. The id picks insets sizing, list saving, or the Composer
 * path for any id of 2 or more.
 */
public final class g3_2 implements Function2 {
    public final int a;

    public g3_2(int classId) {
        this.a = classId;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        switch (this.a) {
            case 0:
                return WindowInsetsSizeKt.b((WindowInsets) first, (Density) second);
            case 1:
                SaverScope listSaver = (SaverScope) first;
                List list = (List) second;
                // Only the casts happen here. The saving itself is done by SaversKt.
                return SaversKt.g0(listSaver, list);
            default:
                Composer composer = (Composer) first;
                int changed = (Integer) second;
                // The body is skipped only when the low two bits of changed equal 2.
                // skipToGroupEnd then keeps the earlier output for this group.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-365394640, changed, -1, "com.renvozo.belrovio.foundation.debug.panel.ComposableSingletons$BraleVioSettingsActivityKt.lambda$-365394640.<anonymous> (BraleVioSettingsActivity.kt:603)");
                    }
                    // Renders the mock duration label with the default text parameters.
                    TextKt.Text_Nvy7gAk(StringResources_androidKt.stringResource(com.renvozo.belrovio.R.string.debug_mock_duration_seconds, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
