/*
 * Draws a sidebar back icon when called as a composable lambda with a Composer and a change-flag
 * integer. Id 0 is refused. Once the composer agrees to run, it loads a drawable and a string
 * through the Compose resource APIs. It passes them to JavaCompose.TintedIcon along with a
 * modifier sized 24 by JavaCompose.sizeDp and JavaCompose.UnspecifiedColor, inside an optional
 * trace section.
 */
package androidx.compose.ui.text;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import ui.compose.JavaCompose;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

/* Two-argument lambda whose behaviour is selected by the id in field a. */
public final class SidebarBackIconLambda implements Function2 {
    /**
     * Any value but 0 runs the composable body. 0 was the library's own FontStyle saver, which the
     * real artifact holds.
     */
    public final int a;

    public SidebarBackIconLambda(int id) {
        a = id;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (a) {
            case 0:
                // Only id 0 throws. Every other id, negatives included, runs the body, which casts
                // first to Composer and second to Integer.
                throw new kotlin.NoWhenBranchMatchedException();
            default: {
                Composer composer = (Composer) first;
                int intValue = (Integer) second;
                // With second = 2 the low bits are 2 and shouldExecute(false, 0) decides. With
                // second = 3 it is shouldExecute(true, 1). Either way, a refusal skips to the
                // group end.
                if ((intValue & 3) == 2 ? !composer.shouldExecute(false, intValue & 1) : !composer.shouldExecute(true, intValue & 1)) {
                    composer.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(558715853, intValue, -1, "com.renvozo.belrovio.business.profile.sidebar.ComposableSingletons$SidebarScreensKt.lambda$558715853.<anonymous> (SidebarScreens.kt:722)");
                }
                Painter painterResource = PainterResources_androidKt.painterResource(com.renvozo.belrovio.R.drawable.ic_sidebar_back, composer, 0);
                String stringResource = StringResources_androidKt.stringResource(com.renvozo.belrovio.R.string.sidebar_back, composer, 0);
                JavaCompose.TintedIcon(painterResource, stringResource, JavaCompose.sizeDp(Modifier.Companion, 24), JavaCompose.UnspecifiedColor, composer, 0);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
