/*
 * Captures every argument of one communityReportForm call so that the form can be drawn again
 * later. invoke takes a Composer and a boxed int and ignores the int's value. It then calls
 * communityReportForm with the stored state, the seven callbacks, the modifier and a recomputed
 * changed mask. All fields are final and are set once in the constructor, so each replay uses the
 * values from the call that built the instance.
 */
package com.renvozo.belrovio.business.report;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class ReportContentLambda implements Function2 {
    public final CommunityReportUiState uiState;
    public final Function0 onBack;
    public final Function0 onSubmit;
    public final Function1 onTextChanged;
    public final Function1 onReasonChanged;
    public final Function0 onClose;
    public final Function1 onLengthChanged;
    public final Function0 onRetry;
    public final Modifier modifier;
    /**
     * Changed mask from the captured call. invoke sets its lowest bit before passing it on, so a
     * stored 0b100 reaches updateChangedFlags as 0b101.
     */
    public final int changedFlags;

    public ReportContentLambda(CommunityReportUiState uiStateArg, Function0 onBackArg, Function0 onSubmitArg, Function1 onTextChangedArg, Function1 onReasonChangedArg, Function0 onCloseArg, Function1 onLengthChangedArg, Function0 onRetryArg, Modifier modifierArg, int changedFlagsArg) {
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
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        // onBack, onSubmit, onClose and onRetry are all Function0, so only their position tells
        // communityReportForm which is which, and a swap among them would still compile.
        CommunityReportScreenKt.communityReportForm(uiState, onBack, this.onSubmit, onTextChanged, onReasonChanged, onClose, onLengthChanged, onRetry, modifier, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }

}
