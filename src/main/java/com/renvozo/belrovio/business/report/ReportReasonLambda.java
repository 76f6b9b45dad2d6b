/*
 * Holds the inputs of one reason card: the reason, its selected and enabled flags, and the select
 * callback. On invoke it draws reportReasonCard again with them on the supplied Composer. The
 * boxed second argument is only unboxed, and a null or non-Integer value there throws instead of
 * being used.
 */
package com.renvozo.belrovio.business.report;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.renvozo.belrovio.business.report.model.CommunityReportReason;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class ReportReasonLambda implements Function2 {
    public final CommunityReportReason reason;
    public final boolean isSelected;
    public final boolean isEnabled;
    public final Function0 onSelect;
    public final int changedFlags;

    public ReportReasonLambda(CommunityReportReason reasonArg, boolean isSelectedArg, boolean isEnabledArg, Function0 onSelectArg, int changedFlagsArg) {
        reason = reasonArg;
        this.isSelected = isSelectedArg;
        this.isEnabled = isEnabledArg;
        onSelect = onSelectArg;
        this.changedFlags = changedFlagsArg;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // The stored mask decides the flags and the incoming one does not, so with changedFlags 6
        // the call sees updateChangedFlags(7).
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        CommunityReportScreenKt.reportReasonCard(reason, isSelected, isEnabled, onSelect, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }

}
