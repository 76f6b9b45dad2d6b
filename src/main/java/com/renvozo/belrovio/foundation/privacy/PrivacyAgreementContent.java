/*
 * Composable body of the privacy agreement activity. It shows PrivacyAgreementScreen with the
 * stored title and URL, plus a close action that finishes the activity. The close lambda is cached
 * in the composer's remembered slot so recompositions reuse it, and the whole body is skipped when
 * Compose reports no change.
 */
package com.renvozo.belrovio.foundation.privacy;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class PrivacyAgreementContent implements Function2 {
    public final PrivacyAgreementActivity activity;
    public final String agreementTitle;
    public final String agreementUrl;

    public PrivacyAgreementContent(String str, String str2, PrivacyAgreementActivity privacyAgreementActivity) {
        this.agreementTitle = str;
        this.agreementUrl = str2;
        this.activity = privacyAgreementActivity;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        // Low bits equal to 2 mean the inputs are unchanged and the body may skip, while bit 0
        // forces it to run. A value of 2 skips and a value of 3 runs.
        if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            // The trace start and end calls are guarded by the same check, so they always pair.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1596491573, intValue, -1, "com.renvozo.belrovio.foundation.privacy.PrivacyAgreementActivity.onCreate.<anonymous> (PrivacyAgreementActivity.kt:63)");
            }
            PrivacyAgreementActivity privacyAgreementActivity = this.activity;
            boolean changedInstance = composer.changedInstance(privacyAgreementActivity);
            Object rememberedValue = composer.rememberedValue();
            Object obj3 = Composer.Companion.getEmpty();
            // A new lambda is built only on first composition, while the slot still holds Empty,
            // or when the activity instance has changed. A replaced activity is therefore never
            // the one finished.
            if (changedInstance || rememberedValue == obj3) {
                rememberedValue = (Function0<Unit>) () -> {
                    privacyAgreementActivity.finish();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(rememberedValue);
            }
            PrivacyAgreementKt.PrivacyAgreementScreen(this.agreementTitle, this.agreementUrl, (Function0) rememberedValue, composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // On the skip path the composer jumps past this group and keeps the output it emitted
            // earlier.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
