/*
 * Continues the normal creation flow and then launches a block for the candidate, guarded by a
 * shared navigating flag. A call while the flag is true does nothing; otherwise it sets the flag,
 * runs the deferred action and launches the block on the captured scope. The block receives the
 * navigate and error callbacks, the view model, the candidate and the flag, and this class never
 * clears the flag.
 */
package com.renvozo.belrovio.business.creation.generation;

import androidx.compose.runtime.MutableState;

import app.candidate.GenerationCandidate;

import com.renvozo.library.mtsubxml.ui.DeferredAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

public final class OpenCandidateWorkAction implements Function0 {
    public final DeferredAction continueNormalCreationFlow;
    public final GenerationCandidate candidateRef;
    public final MutableState<Boolean> navigating;
    public final Function1 onError;
    public final Function1 onNavigate;
    public final CreationGenerationViewModel viewModel;
    public final CoroutineScope scope;

    public OpenCandidateWorkAction(
            DeferredAction continueNormalCreationFlow,
            CoroutineScope scope,
            MutableState<Boolean> navigating,
            Function1 onNavigate,
            CreationGenerationViewModel viewModel,
            GenerationCandidate candidateRef,
            Function1 onError
    ) {
        this.continueNormalCreationFlow = continueNormalCreationFlow;
        this.scope = scope;
        this.navigating = navigating;
        this.onNavigate = onNavigate;
        this.viewModel = viewModel;
        this.candidateRef = candidateRef;
        this.onError = onError;
    }

    @Override
    public final Object invoke() {
        MutableState<Boolean> mutableState = this.navigating;
        // Unlike OpenCandidateBeadAction there is no activity check, so the flag is the only
        // guard.
        if (mutableState.getValue()) {
            return Unit.INSTANCE;
        }
        mutableState.setValue(Boolean.TRUE);
        // The deferred action runs synchronously, after the flag is set and before the launch, so
        // it runs at most once each time the flag goes from false to true.
        this.continueNormalCreationFlow.invoke();
        // The second argument is fixed to false for every launch from this action.
        CreationGenerationScreenKt$CreationGenerationScreen$openCandidateWork$1$1 action = new CreationGenerationScreenKt$CreationGenerationScreen$openCandidateWork$1$1(
                this.onNavigate,
                false,
                this.viewModel,
                this.candidateRef,
                this.onError,
                mutableState,
                null
        );
        kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, action);
        return Unit.INSTANCE;
    }
}
