/*
 * Captures one value and a kind, and on invoke with a Composer and Integer flags runs one of three
 * bodies. Kind 0 forwards the value as content to FlowLayoutKt.a. Kind 1 shows a permission
 * description row for an action. Any other kind renders a settings activity's content under a
 * fixed font scale. Kinds 1 and 2 execute or skip based on the flags.
 */
package androidx.compose.foundation.layout;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.renvozo.belrovio.business.profile.self.SystemPermissionsScreenKt;
import com.renvozo.belrovio.foundation.debug.panel.BraleVioSettingsActivity;
import com.renvozo.belrovio.foundation.style.FontScaleKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class v0_2 implements Function2 {

    public final Object b;

    // Selects which lambda body invoke runs.
    public final int a;

    /**
     * The arguments come as value then kind, the reverse of the field order a then b.
     */
    public v0_2(Object value, int kind) {
        this.a = kind;
        this.b = value;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        boolean alwaysTrue = true;
        boolean alwaysFalse = false;
        switch (this.a) {
            case 0:
                // Kind 0 returns the callee's result, while the other kinds return Unit.
                return FlowLayoutKt.a((kotlin.jvm.functions.Function3) this.b, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                Function0 action = (Function0) this.b;
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                // The first argument is false only when flags & 3 equals 2, for example flags 2.
                // Flags 0, 1 or 3 give true.
                if (composer.shouldExecute((intValue & 3) == 2 ? false : true, intValue & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1824099298, intValue, -1, "com.renvozo.belrovio.business.profile.self.SystemPermissionsScreen.<anonymous>.<anonymous>.<anonymous> (SystemPermissionsScreen.kt:93)");
                    }
                    // The row receives the captured action and changed flags 0.
                    SystemPermissionsScreenKt.PermissionDescriptionRow(action, composer, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // A skipped body still moves the composer past this group.
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                BraleVioSettingsActivity braleVioSettingsActivity = (BraleVioSettingsActivity) this.b;
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                int i = BraleVioSettingsActivity.DEFAULT_MODE_INDEX;
                // This is the same skip test as kind 1 with the comparison inverted.
                if (composer2.shouldExecute((intValue2 & 3) != 2 ? true : alwaysFalse, intValue2 & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-36678256, intValue2, -1, "com.renvozo.belrovio.foundation.debug.panel.BraleVioSettingsActivity.onCreate.<anonymous> (BraleVioSettingsActivity.kt:99)");
                    }
                    // FixedFontScale receives 6 and a remembered composable lambda wrapping u1_2
                    // built from the activity and 3.
                    FontScaleKt.FixedFontScale(composer2, 6, ComposableLambdaKt.rememberComposableLambda(1299983452, alwaysTrue, new androidx.compose.foundation.text.input.internal.u1_2(braleVioSettingsActivity, 3), composer2, 54));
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
