/*
 * Opens a generation candidate once per navigation. It ignores calls when no activity is present
 * or when the shared navigating flag is already true, and otherwise sets the flag, runs the pager
 * callback and launches a block on the captured scope. The block gets the open and navigate
 * callbacks, the view model, the candidate and the flag itself, and this class never clears the
 * flag.
 */
package com.renvozo.belrovio.business.creation.generation;

import android.app.Activity;

import androidx.compose.runtime.MutableState;

import app.candidate.GenerationCandidate;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

public final class OpenCandidateBeadAction implements Function0 {
    public final Activity activity;
    public final GenerationCandidate candidateRef;
    public final MutableState<Boolean> navigating;
    public final Function1 onNavigate;
    public final Function1 onOpen;
    public final Function0 pagerState;
    public final CreationGenerationViewModel viewModel;
    public final CoroutineScope scope;

    public OpenCandidateBeadAction(
            Activity activity,
            Function0 pagerState,
            CoroutineScope scope,
            MutableState<Boolean> navigating,
            Function1 onOpen,
            CreationGenerationViewModel viewModel,
            GenerationCandidate candidateRef,
            Function1 onNavigate
    ) {
        this.activity = activity;
        this.pagerState = pagerState;
        this.scope = scope;
        this.navigating = navigating;
        this.onOpen = onOpen;
        this.viewModel = viewModel;
        this.candidateRef = candidateRef;
        this.onNavigate = onNavigate;
    }

    @Override
    public final Object invoke() {
        // A missing activity returns before the flag is touched, leaving the navigation state
        // unchanged.
        if (this.activity == null) {
            return Unit.INSTANCE;
        }
        MutableState<Boolean> mutableState = this.navigating;
        if (mutableState.getValue()) {
            return Unit.INSTANCE;
        }
        // Setting the flag before anything else runs blocks re-entry, from the pager callback or
        // from a repeated call, until the flag is cleared.
        mutableState.setValue(Boolean.TRUE);
        // This runs after the flag is set and before the block is handed to BuildersKt.launch.
        this.pagerState.invoke();
        // With CoroutineStart.DEFAULT the block is only scheduled on the scope, and invoke returns
        // Unit without waiting for it.
        CreationGenerationScreenKt$CreationGenerationScreen$openCandidateBead$1$1 block = new CreationGenerationScreenKt$CreationGenerationScreen$openCandidateBead$1$1(
                this.onOpen,
                this.viewModel,
                this.candidateRef,
                this.onNavigate,
                mutableState,
                null
        );
        kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, block);
        return Unit.INSTANCE;
    }
}
