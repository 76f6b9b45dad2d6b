/*
 * Replays reportRadio with the checked flag captured at construction. invoke casts its first
 * argument to Composer and passes on a changed mask derived from the stored one.
 */
package com.renvozo.belrovio.business.report;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class ReportFlagLambda implements Function2 {
    public final boolean isChecked;
    public final int changedFlags;

    public ReportFlagLambda(boolean isCheckedArg, int changedFlagsArg) {
        this.isChecked = isCheckedArg;
        this.changedFlags = changedFlagsArg;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // ORing in 1 sets the lowest changed bit, which Compose treats as a forced run of the body
        // instead of a skip.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        CommunityReportScreenKt.reportRadio(isChecked, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }

}
