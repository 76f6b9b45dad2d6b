/*
 * Two-argument function holding one captured Function, whose mode decides how it is used. Mode 0
 * passes it as a Function1 to a grid interval span helper. Any other mode treats it as composable
 * content and wraps it in the app theme. The theme branch provides five NewTheme values through
 * CompositionLocalProvider and composes the content inside a remembered composable lambda. As a
 * result, content reading those locals sees the same colors, shapes, spacing, typography and
 * bottom-navigation tokens.
 */
package androidx.compose.foundation.lazy.grid;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.renvozo.belrovio.business.main.navigation.NavigationFunction;
import com.renvozo.belrovio.foundation.style.NewTheme;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class NewAppThemeLambda implements Function2 {
    public final int mode;
    public final Function block;

    public NewAppThemeLambda(Function block, int mode) {
        this.mode = mode;
        this.block = block;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.mode) {
            case 0:
                return LazyGridIntervalContent.h((Function1) this.block, (LazyGridItemSpanScope) first, ((Integer) second).intValue());
            default:
                Composer composer = (Composer) first;
                // The body may be skipped only when the low two bits of the flags equal 2 and the
                // composer allows skipping. For example, flags 2 may skip and flags 3 always runs.
                if (composer.shouldExecute((((Integer) second).intValue() & 3) != 2, ((Integer) second).intValue() & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-693767628, ((Integer) second).intValue(), -1, "com.renvozo.belrovio.foundation.style.NewAppTheme.<anonymous> (NewTheme.kt:136)");
                    }
                    // The content lambda is remembered under a fixed key with tracking on, so it
                    // is reused across recompositions rather than rebuilt. block must be a
                    // Function2 here, or the cast fails.
                    CompositionLocalKt.CompositionLocalProvider(new ProvidedValue[]{NewTheme.LocalColors.provides(NewTheme.colors), NewTheme.LocalShapes.provides(NewTheme.shapes), NewTheme.LocalSpacing.provides(NewTheme.spacing), NewTheme.LocalTypography.provides(NewTheme.typography), NewTheme.LocalBottomNavigationTokens.provides(NewTheme.bottomNavigationTokens)}, (Function2) ComposableLambdaKt.rememberComposableLambda(-1854626060, true, new NavigationFunction((Function2) this.block, 1), composer, 54), composer, 48);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // Skipping moves the composer to the end of this group without providing the
                    // theme values or composing the content.
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
