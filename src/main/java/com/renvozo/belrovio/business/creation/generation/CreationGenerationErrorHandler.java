/*
 * Reacts to a failure cause by starting a coroutine in the view model's own scope rather than in
 * the captured scope. The captured key and scope are handed to the launched block, together with
 * the view model.
 */
package com.renvozo.belrovio.business.creation.generation;

import androidx.lifecycle.ViewModelKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;


public final class CreationGenerationErrorHandler implements Function1 {
    public final kotlinx.coroutines.CoroutineScope scope;
    public final CreationGenerationViewModel viewModel;
    public final String key;

    public CreationGenerationErrorHandler(
            CreationGenerationViewModel viewModel,
            String key,
            kotlinx.coroutines.CoroutineScope scope
    ) {
        this.viewModel = viewModel;
        this.key = key;
        this.scope = scope;
    }

    @Override
    public final Object invoke(Object causeArg) {
        // The argument must be a Throwable or null, since any other type makes the cast throw
        // ClassCastException before anything is launched.
        Throwable cause = (Throwable) causeArg;
        CreationGenerationViewModel creationGenerationViewModel = this.viewModel;
        // Because the launch goes into viewModelScope, cancelling the captured scope does not
        // cancel this launch itself, which ends when the view model is cleared.
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(creationGenerationViewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                new CreationGenerationViewModel$ensureCandidateCreation$cachedOrRequest$1$request$2$1$1(
                        creationGenerationViewModel,
                        this.key,
                        this.scope,
                        null
                ));
        return Unit.INSTANCE;
    }
}
