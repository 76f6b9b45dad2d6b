/*
 * Reruns PointsCoinIcon with the captured tint and modifier when Compose restarts its scope. The
 * incoming changed integer is unboxed but not used.
 */
package com.renvozo.belrovio.foundation.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class SizedBoxContent implements Function2 {
    public final Modifier $modifier;
    public final float $tint;
    public final int $$changed;

    /**
     * Tint comes first in both the constructor and the PointsCoinIcon call. The composer and the
     * forced changed mask follow the modifier.
     */
    public SizedBoxContent(float tint, Modifier modifier, int changed) {
        this.$tint = tint;
        this.$modifier = modifier;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        PointsBalanceChipKt.PointsCoinIcon(this.$tint, this.$modifier, composer, RecomposeScopeImplKt.updateChangedFlags(
            this.$$changed | 1));
        return Unit.INSTANCE;
    }
}
