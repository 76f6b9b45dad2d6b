package androidx.compose.material3.carousel;

import kotlin.comparisons.ComparisonsKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import ui.compose.JavaCompose;

import java.util.Map;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

/**
 * The id fixed at construction selects which of the unrelated functions invoke runs; every id
 * above 2 takes the default branch. Ids 0 and 1 were the libraries' own lambdas, which the real
 * artifacts hold.
 */
public final class TwoCaseFunction2 implements Function2 {
    public final int a;

    public TwoCaseFunction2(int id) {
        a = id;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        switch (a) {
            case 0:
            case 1:
                throw new kotlin.NoWhenBranchMatchedException();
            case 2:
                {
                    Map.Entry entry = (Map.Entry) first;
                    Map.Entry entry2 = (Map.Entry) second;
                    // Both entries' keys must be Strings; any other key type throws
                    // ClassCastException at the cast.
                    return ComparisonsKt.compareValues((String) entry.getKey(), (String) entry2.getKey());
                }
            default:
                {
                    // Blocking loading overlay: a white circular progress indicator centered in a 100dp box.
                    Composer composer = (Composer) first;
                    int intValue = (Integer) second;
                    // When the low two flag bits equal 2, the first argument is false, which
                    // allows the else branch to skip to the group end.
                    if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                        // Trace events are emitted only while tracing is on; each start here has a
                        // matching end after the indicator.
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(1154328181, intValue, -1, "com.renvozo.belrovio.foundation.ui.ComposableSingletons$BlockingLoadingOverlayKt.lambda$1154328181.<anonymous> (BlockingLoadingOverlay.kt:36)");
                        }
                        JavaCompose.BlockingLoadingIndicator(composer, 0);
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
}
