/*
 * Resolves a tap in priority order. If the selected state holds a creation, it logs a declined
 * rename and clears that state. Otherwise, if the pending state holds one, it logs a declined
 * delete and clears it. Only when both are null does it run the fallback action.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.runtime.MutableState;

import app.candidate.CreationSummary;

import kotlin.jvm.functions.Function0;

public final class CreationSelectionClickAction implements Function0 {
    public final Function0 fallbackAction;
    public final MutableState selectedState;
    public final MutableState pendingState;

    public CreationSelectionClickAction(Function0 fallbackAction, MutableState selectedState, MutableState pendingState) {
        this.fallbackAction = fallbackAction;
        this.selectedState = selectedState;
        this.pendingState = pendingState;
    }

    @Override
    public final Object invoke() {
        MutableState mutableState = this.selectedState;
        // The selected state is checked before the pending one. When both hold a creation, only
        // the selected one is cleared, and the pending one stays for a later tap.
        if (((CreationSummary)mutableState.getValue()) != null) {
            CreationSummary creationSummary = (CreationSummary)mutableState.getValue();
            // The value is read again after the null check; if the id is missing on that read, an
            // empty string is passed to the analytics call.
            String creationId = null;
            if (creationSummary != null) {
                creationId = creationSummary.getCreationId();
            }
            CreationAnalyticsKt.trackMyCreationRenameConfirm(creationId != null ? creationId : "", false);
            mutableState.setValue(null);
        } else {
            MutableState pending = this.pendingState;
            if (((CreationSummary)pending.getValue()) != null) {
                CreationSummary creationSummary = (CreationSummary)pending.getValue();
                String creationId = null;
                if (creationSummary != null) {
                    creationId = creationSummary.getCreationId();
                }
                CreationAnalyticsKt.trackMyCreationDeleteConfirm(creationId != null ? creationId : "", false);
                pending.setValue(null);
            } else {
                // This line is reached only when both states are null.
                this.fallbackAction.invoke();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
