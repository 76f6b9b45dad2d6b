/*
 * Draws a settings-screen back icon when called as a composable lambda with a Composer and a
 * change-flag integer. Ids 0 and 1 are refused. The body asks the composer whether to run and
 * opens a trace section only when tracing is on. It then loads a drawable and a string through the
 * Compose resource APIs and hands both to JavaCompose.TintedIcon, with the color from
 * DebugSettingsComposables.
 */
package androidx.compose.ui.text;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import ui.compose.JavaCompose;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;

import com.renvozo.belrovio.foundation.debug.panel.DebugSettingsComposables;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

/* Two-argument lambda whose behaviour is selected by the id in field a. */
public final class SettingsBackIconLambda implements Function2 {
    /**
     * Selects the branch in invoke: any value but 0 and 1 runs the composable body. 0 and 1 were
     * the library's own savers, which the real artifact holds.
     */
    public final int a;

    public SettingsBackIconLambda(int id) {
        a = id;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (a) {
            case 0:
            case 1:
                // Ids 0 and 1 stop here with NoWhenBranchMatchedException, so only other ids reach
                // the Composer and Integer casts below.
                throw new kotlin.NoWhenBranchMatchedException();
            default: {
                Composer composer = (Composer) first;
                int intValue = (Integer) second;
                // For example, second = 6 has low bits 2, so the code asks shouldExecute(false,
                // 0), while second = 1 asks shouldExecute(true, 1). A false answer skips the group
                // and returns Unit without drawing.
                if ((intValue & 3) == 2 ? !composer.shouldExecute(false, intValue & 1) : !composer.shouldExecute(true, intValue & 1)) {
                    composer.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(2000171965, intValue, -1, "com.renvozo.belrovio.foundation.debug.panel.ComposableSingletons$BraleVioSettingsActivityKt.lambda$2000171965.<anonymous> (BraleVioSettingsActivity.kt:407)");
                }
                Painter painterResource = PainterResources_androidKt.painterResource(com.renvozo.belrovio.R.drawable.ic_warehouse_back, composer, 0);
                String stringResource = StringResources_androidKt.stringResource(com.renvozo.belrovio.R.string.common_back, composer, 0);
                JavaCompose.TintedIcon(painterResource, stringResource, Modifier.Companion, DebugSettingsComposables.getPrimaryTextColor(), composer, 0);
                // This repeats the check made before the start call, so a trace event opened above
                // is closed again.
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
