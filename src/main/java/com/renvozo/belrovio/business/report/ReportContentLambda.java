package com.renvozo.belrovio.business.report;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

import functions.OneArgFunction;
import functions.TwoArgFunction;
import functions.ZeroArgAction;

/**
 * Restart block for communityReportForm. It holds every argument of one call, including all the
 * callbacks, so a recomposition of that scope repeats the call with the same values.
 */
public final class ReportContentLambda implements TwoArgFunction {
    public final CommunityReportUiState uiState;
    public final ZeroArgAction onBack;
    public final ZeroArgAction onSubmit;
    public final OneArgFunction onTextChanged;
    public final OneArgFunction onReasonChanged;
    public final ZeroArgAction onClose;
    public final OneArgFunction onLengthChanged;
    public final ZeroArgAction onRetry;
    public final Modifier modifier;
    public final int changedFlags;

    public ReportContentLambda(CommunityReportUiState uiStateArg, ZeroArgAction onBackArg, ZeroArgAction onSubmitArg, OneArgFunction onTextChangedArg, OneArgFunction onReasonChangedArg, ZeroArgAction onCloseArg, OneArgFunction onLengthChangedArg, ZeroArgAction onRetryArg, Modifier modifierArg, int changedFlagsArg) {
        uiState = uiStateArg;
        onBack = onBackArg;
        this.onSubmit = onSubmitArg;
        this.onTextChanged = onTextChangedArg;
        this.onReasonChanged = onReasonChangedArg;
        this.onClose = onCloseArg;
        this.onLengthChanged = onLengthChangedArg;
        onRetry = onRetryArg;
        this.modifier = modifierArg;
        this.changedFlags = changedFlagsArg;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Setting bit 0 makes the replay run instead of skip. The incoming changed argument must
        // be an Integer, but its value is ignored.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        // Keep the target's parameter order here. Several callbacks share a type, so swapping two
        // of them still compiles.
        CommunityReportScreenKt.communityReportForm(uiState, onBack, this.onSubmit, onTextChanged, onReasonChanged, onClose, onLengthChanged, onRetry, modifier, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }

}
