/*
 * Calls reportAttachmentAdd again with a stored visibility flag and click callback, on the
 * Composer handed to invoke.
 */
package com.renvozo.belrovio.business.report;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class ReportToggleLambda implements Function2 {
    public final boolean isVisible;
    public final Function0 onClick;
    public final int changedFlags;

    /**
     * The arguments here come in the order mask, callback, flag, unlike reportAttachmentAdd's
     * order of flag, callback, mask. The assignments below put each one into its own field.
     */
    public ReportToggleLambda(int changedFlagsArg, Function0 onClickArg, boolean isVisibleArg) {
        isVisible = isVisibleArg;
        this.onClick = onClickArg;
        this.changedFlags = changedFlagsArg;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        CommunityReportScreenKt.reportAttachmentAdd(isVisible, onClick, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }

}
