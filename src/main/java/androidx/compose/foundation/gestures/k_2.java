/*
 * Dispatches one two-argument function over a constructor id. Ids 0 and 1 throw
 * NoWhenBranchMatchedException, id 2 draws a hint text, and every other id draws a tinted close
 * icon. Both drawing branches take a Composer and an Integer of change flags, and run their body
 * only when the composer agrees. They wrap the body in trace events while tracing is on and return
 * Unit.
 */
package androidx.compose.foundation.gestures;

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

/**
 * One function object serves several call sites. The id given to the constructor picks the branch,
 * and any id other than 0 or 1 runs the Composer path below, so arguments must match that branch's
 * types. Ids 0 and 1 were the libraries' own lambdas, which the real artifacts hold.
 */
public final class k_2 implements Function2 {
    public final int a;

    public k_2(int classId) {
        a = classId;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        switch (a) {
            case 0:
            case 1:
                // Ids 0 and 1 have no body, so calling them always fails.
                throw new kotlin.NoWhenBranchMatchedException();
            case 2:
                Composer composer = (Composer) first;
                int changed = (Integer) second;
                // The low two bits of changed are tested against 2. For changed = 6, 6 & 3 is 2,
                // so the first argument is false and the composer may skip. For changed = 1, 1 & 3
                // is 1, so it is true.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        // The end call below checks the same flag, so start and end stay paired.
                        ComposerKt.traceEventStart(2081683195, changed, -1, "com.renvozo.belrovio.business.report.ComposableSingletons$CommunityReportScreenKt.lambda$2081683195.<anonymous> (CommunityReportScreen.kt:185)");
                    }
                    // Reads the hint string through the composer and draws it at 13 sp.
                    JavaCompose.TextSp(StringResources_androidKt.stringResource(com.renvozo.belrovio.R.string.report_description_hint, composer, 0), 13, composer, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // A skipped body must still move the composer past this group so the groups
                    // after it line up.
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) first;
                int changed2 = (Integer) second;
                if (composer2.shouldExecute((changed2 & 3) != 2, changed2 & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(590739572, changed2, -1, "com.renvozo.belrovio.foundation.debug.panel.ComposableSingletons$BraleVioSettingsActivityKt.lambda$590739572.<anonymous> (BraleVioSettingsActivity.kt:422)");
                    }
                    Painter painter = PainterResources_androidKt.painterResource(com.renvozo.belrovio.R.drawable.ic_warehouse_close, composer2, 0);
                    String contentDescription = StringResources_androidKt.stringResource(com.renvozo.belrovio.R.string.debug_close_dokit, composer2, 0);
                    long tint = DebugSettingsComposables.getPrimaryTextColor();
                    // The icon is sized to 24 dp and tinted with the debug panel's primary text
                    // color.
                    JavaCompose.TintedIcon(painter, contentDescription, JavaCompose.sizeDp(Modifier.Companion, 24), tint, composer2, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
