/*
 * Confirms deleting one creation. It logs the confirmation and clears the selected creation at
 * once. Unless the view model reports an operation running, it then marks the UI state busy and
 * launches the delete in the view model's coroutine scope.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.runtime.MutableState;
import androidx.lifecycle.ViewModelKt;

import app.candidate.CreationSummary;

import kotlinx.coroutines.flow.StateFlowImpl;

import kotlin.jvm.functions.Function0;

public final class DeleteCreationAction implements Function0 {
    public final CreationSummary creation;
    public final MyCreationsViewModel viewModel;
    public final MutableState selectedCreation;

    public DeleteCreationAction(CreationSummary creation, MyCreationsViewModel viewModel, MutableState selectedCreation) {
        this.creation = creation;
        this.viewModel = viewModel;
        this.selectedCreation = selectedCreation;
    }

    @Override
    public final Object invoke() {
        CreationSummary creationSummary = this.creation;
        CreationAnalyticsKt.trackMyCreationDeleteConfirm(creationSummary.creationId, true);
        // The selection is cleared whether or not the delete is launched below.
        selectedCreation.setValue(null);
        MyCreationsViewModel myCreationsViewModel = this.viewModel;
        if (!((MyCreationsUiState)myCreationsViewModel.uiState.getValue()).operationInProgress) {
            // mark the operation as running before launching the delete
            StateFlowImpl stateFlowImpl;
            Object value;
            // The loop rereads the state and retries compareAndSet until no other writer changed
            // it between the read and the write, so a concurrent update is not overwritten.
            do {
                stateFlowImpl = myCreationsViewModel.uiState;
                value = stateFlowImpl.getValue();
            } while (!stateFlowImpl.compareAndSet(value, MyCreationsUiState.copy((MyCreationsUiState)value, null, false, false, false, false, null, true, null, false, false, 831)));
            // The delete runs in viewModelScope, so the job is cancelled along with the view
            // model; CoroutineStart.DEFAULT schedules it immediately.
            kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(myCreationsViewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new MyCreationsViewModel$deleteCreation$2(myCreationsViewModel, creationSummary, null));
        }
        return kotlin.Unit.INSTANCE;
    }
}
