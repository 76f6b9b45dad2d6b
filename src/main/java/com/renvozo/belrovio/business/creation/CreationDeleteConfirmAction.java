/*
 * Provides a zero-argument action with two behaviours, chosen by which constructor built it. Mode
 * 0 logs a declined delete and clears a state to null, but only when no operation is running. Mode
 * 1 runs a given action, then empties a list state and sets a visibility state to false.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.candidate.CreationSummary;

import kotlin.collections.EmptyList;

import kotlin.jvm.functions.Function0;

public final class CreationDeleteConfirmAction implements Function0 {
    public final int mode;
    /**
     * Holds a CreationSummary in mode 0 and the action to run in mode 1.
     */
    public final Object creation;
    public final State visibleState;
    public final MutableState itemsState;

    public CreationDeleteConfirmAction(CreationSummary creationSummary, State state, MutableState itemsState) {
        this.mode = 0;
        this.creation = creationSummary;
        this.visibleState = state;
        this.itemsState = itemsState;
    }

    public CreationDeleteConfirmAction(Function0 action, MutableState itemsState, MutableState visibleState) {
        this.mode = 1;
        this.creation = action;
        this.itemsState = itemsState;
        this.visibleState = visibleState;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                CreationSummary creationSummary = (CreationSummary)this.creation;
                // While an operation is in progress the tap does nothing: no analytics event is
                // sent and the state keeps its value.
                if (!((MyCreationsUiState)this.visibleState.getValue()).getOperationInProgress()) {
                    CreationAnalyticsKt.trackMyCreationDeleteConfirm(creationSummary.getCreationId(), false);
                    this.itemsState.setValue(null);
                }
                return kotlin.Unit.INSTANCE;
            default:
                Function0 action = (Function0)this.creation;
                MutableState visible = (MutableState)this.visibleState;
                // The given action runs first; only afterwards is the list emptied and the flag
                // set to false.
                action.invoke();
                this.itemsState.setValue(EmptyList.INSTANCE);
                visible.setValue(Boolean.FALSE);
                return kotlin.Unit.INSTANCE;
        }
    }
}
