/*
 * Captures four actions and a changed mask so PrivacyConsentLayerKt.PrivacyConsentLayer can be
 * recomposed on its own. The actions are passed in the same order they were given to the
 * constructor.
 */
package com.renvozo.belrovio.business.main;

import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class FourActionComposable implements Function2 {
    public final Function0 first;
    public final Function0 second;
    public final Function0 third;
    public final Function0 fourth;
    /**
     * The mask from the first composition. Every re-run derives a new mask from it, and the stored
     * value itself is never changed.
     */
    public final int changedFlags;

    public FourActionComposable(Function0 first, Function0 second, Function0 third, Function0 fourth, int $changed) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.changedFlags = $changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).intValue();
        // The low bit set by "| 1" forces the re-run. updateChangedFlags then converts the stored
        // mask into the form the composable expects.
        int $changed = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        PrivacyConsentLayerKt.PrivacyConsentLayer(first, second, third, fourth, $composer, $changed);
        return Unit.INSTANCE;
    }
}
