/*
 * Re-enters communityReportScreen with the view-model factory, the report target, both callbacks
 * and the modifier kept from one earlier call. invoke takes the Composer from its first argument,
 * and the boxed int in its second plays no part in the call.
 */
package com.renvozo.belrovio.business.report;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.lifecycle.ViewModelProvider;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import report.ReportTarget;

public final class ReportScreenLambda implements Function2 {
    public final ViewModelProvider.Factory factory;
    public final ReportTarget reportState;
    public final Function0 onSubmit;
    public final Function0 onCancel;
    public final Modifier modifier;
    public final int changedFlags;

    public ReportScreenLambda(ViewModelProvider.Factory factoryArg, ReportTarget reportStateArg, Function0 onSubmitArg, Function0 onCancelArg, Modifier modifierArg, int changedFlagsArg) {
        factory = factoryArg;
        reportState = reportStateArg;
        this.onSubmit = onSubmitArg;
        this.onCancel = onCancelArg;
        this.modifier = modifierArg;
        this.changedFlags = changedFlagsArg;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        // onSubmit and onCancel are both Function0, so only their position tells
        // communityReportScreen which is which.
        CommunityReportScreenKt.communityReportScreen(factory, reportState, this.onSubmit, onCancel, modifier, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }

}
