/*
 * Restart block shared by two composables and chosen by kind: kind 0 re-runs FileUploadState, and
 * any other value re-runs PatternPickerEmptyState. Each gets onAction and the flags word with the
 * force bit added.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.renvozo.belrovio.business.publish.PublishDestinationKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class MelneLinSwitchLambda implements Function2 {
    public final int kind;
    public final Function0 onAction;
    public final int changedFlags;

    /**
     * Note the argument order: changedFlags comes first, then kind, then onAction.
     */
    public MelneLinSwitchLambda(int changedFlags, int kind, Function0 onAction) {
        this.kind = kind;
        this.onAction = onAction;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int k = kind;
        Composer composer2 = (Composer) composer;
        ((Integer) changed).intValue();
        // kind is fixed at construction, so one instance always restarts the same composable.
        switch (k) {
            case 0:
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                MelneLinScreenKt.FileUploadState(onAction, composer2, updatedFlags);
                return Unit.INSTANCE;
            default:
                int i = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                PublishDestinationKt.PatternPickerEmptyState(onAction, composer2, i);
                return Unit.INSTANCE;
        }
    }
}
