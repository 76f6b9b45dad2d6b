/*
 * Recomposition target for PrivacyConsentLayerKt.PrivacyConsentBackdrop, which takes no arguments
 * besides the Composer and the changed mask.
 */
package com.renvozo.belrovio.business.main;

import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SimpleComposable implements Function2 {
    public final int changedFlags;

    public SimpleComposable(int $changed) {
        this.changedFlags = $changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).intValue();
        // The stored mask with its lowest bit set, so the backdrop re-runs, then adjusted by
        // updateChangedFlags.
        int $changed = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        PrivacyConsentLayerKt.PrivacyConsentBackdrop($composer, $changed);
        return Unit.INSTANCE;
    }
}
