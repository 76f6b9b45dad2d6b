/*
 * Restart callback that reruns PointsBalanceChip with the captured auto-hide delay, click action,
 * modifier, two colors and fill fraction. The changed mask is ORed with 1 and normalized, while
 * the defaults mask is handed over untouched.
 */
package com.renvozo.belrovio.foundation.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class ProgressIndicatorContent implements Function2 {
    /**
     * This is a boxed Long, so a null can be captured and forwarded as it is.
     */
    public final Long $autoHideAfterMillis;
    /**
     * Both colors are held as raw long values and forwarded in that form.
     */
    public final long $containerColor;
    public final float $fillFraction;
    public final Modifier $modifier;
    public final Function0 $onClick;
    public final long $pointsColor;
    public final int $$changed;
    /**
     * Bit mask telling PointsBalanceChip which parameters to take from their defaults. It is
     * passed last and never altered.
     */
    public final int $$default;

    public ProgressIndicatorContent(Long autoHideAfterMillis, Function0 onClick, Modifier modifier, long containerColor, long pointsColor, float fillFraction, int changed, int defaults) {
        this.$autoHideAfterMillis = autoHideAfterMillis;
        this.$onClick = onClick;
        this.$modifier = modifier;
        this.$containerColor = containerColor;
        this.$pointsColor = pointsColor;
        this.$fillFraction = fillFraction;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        PointsBalanceChipKt.PointsBalanceChip(this.$autoHideAfterMillis, this.$onClick, this.$modifier, this.$containerColor, this.$pointsColor, this.$fillFraction, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), this.$$default);
        return Unit.INSTANCE;
    }
}
