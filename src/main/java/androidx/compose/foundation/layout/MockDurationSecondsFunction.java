/*
 * Draws one plain text label, read from a string resource, as a composable body. Invoke takes a
 * Composer and an Integer of change flags, runs or skips the body through the composer, and
 * returns Unit. Trace events bracket the body only while tracing is active.
 */
package androidx.compose.foundation.layout;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import ui.compose.JavaCompose;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

/**
 * A capture-free two-argument function: the Composer path for any id of 2 or more. Ids 0 and 1
 * were the libraries' own lambdas, which the real artifacts hold.
 */
public final class MockDurationSecondsFunction implements Function2 {
    public final int a;

    public MockDurationSecondsFunction(int classId) {
        this.a = classId;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        switch (this.a) {
            case 0:
            case 1:
                throw new kotlin.NoWhenBranchMatchedException();
            default:
                Composer composer = (Composer) first;
                int changed = (Integer) second;
                // With changed = 2 the test (2 & 3) != 2 is false, letting the composer skip. With
                // changed = 0 it is true.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-365394640, changed, -1, "com.renvozo.belrovio.foundation.debug.panel.ComposableSingletons$BraleVioSettingsActivityKt.lambda$-365394640.<anonymous> (BraleVioSettingsActivity.kt:603)");
                    }
                    JavaCompose.PlainText(StringResources_androidKt.stringResource(com.renvozo.belrovio.R.string.debug_mock_duration_seconds, composer, 0), composer, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // Skipping still moves the composer past this group so the groups after it
                    // keep their positions.
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
