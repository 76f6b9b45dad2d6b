package com.renvozo.belrovio.business.report;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import functions.TwoArgFunction;
import functions.ZeroArgAction;

public final class ReportToggleLambda implements TwoArgFunction {
    public final boolean isVisible;
    public final ZeroArgAction onClick;
    public final int changedFlags;

    /**
     * The flags come first and visibility comes last, unlike the field order. Callers must match
     * this order.
     */
    public ReportToggleLambda(int changedFlagsArg, ZeroArgAction onClickArg, boolean isVisibleArg) {
        isVisible = isVisibleArg;
        this.onClick = onClickArg;
        this.changedFlags = changedFlagsArg;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Bit 0 makes the restarted reportAttachmentAdd call run rather than skip.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        CommunityReportScreenKt.reportAttachmentAdd(isVisible, onClick, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }

}
