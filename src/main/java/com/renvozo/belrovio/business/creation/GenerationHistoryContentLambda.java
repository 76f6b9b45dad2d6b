/*
 * Composable content that reads the current CreationLibraryUiState and gives it to libraryState.
 * It also passes the history-empty string, a remembered retry action, the shared generationHistory
 * empty-state content and a nested GenerationHistoryContent lambda. The nested lambda gets the
 * same selected item, ui state, lifecycle, selection state and view model. When Compose says this
 * call can be skipped, the body jumps to the group end, so the earlier output stays in place.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.lifecycle.Lifecycle;

import com.renvozo.belrovio.R;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.reflect.KFunction;

public final class GenerationHistoryContentLambda implements Function2 {
    public final MutableState selectedItem;
    public final State uiState;
    public final Lifecycle lifecycle;
    public final SelectionState selectionState;
    public final GenerationHistoryViewModel viewModel;

    /**
     * The fields are assigned in a different order from the parameters. This has no effect,
     * because each field is set once.
     */
    public GenerationHistoryContentLambda(MutableState selectedItem, State uiState, Lifecycle lifecycle, SelectionState selectionState, GenerationHistoryViewModel viewModel) {
        this.uiState = uiState;
        this.lifecycle = lifecycle;
        this.selectionState = selectionState;
        this.viewModel = viewModel;
        this.selectedItem = selectedItem;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Integer) changedArg).intValue();
        // The body runs unless the low two bits of changed equal 2. Bit 0 is passed as the force
        // flag, so a forced call runs even in that case.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            // Tracing calls run only while a trace is being recorded, and each start is matched by
            // the end further down.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(972667790, changed, -1, "com.renvozo.belrovio.business.creation.GenerationHistoryScreen.<anonymous>.<anonymous>.<anonymous> (CreationLibraryScreens.kt:185)");
            }
            // Reading the State value during composition makes a later change to uiState re-run
            // this scope.
            CreationLibraryUiState state = (CreationLibraryUiState) this.uiState.getValue();
            String emptyMessage = StringResources_androidKt.stringResource(R.string.creation_generation_history_empty, composer, 0);
            GenerationHistoryViewModel viewModel = this.viewModel;
            // The retry action is cached in the slot table. It is rebuilt only on first
            // composition, when the slot reads Empty, or when the view model is a different
            // instance, so libraryState gets a stable function object.
            boolean retryInvalid = composer.changedInstance(viewModel);
            Object retryAction = composer.rememberedValue();
            if (retryInvalid || retryAction == Composer.Companion.getEmpty()) {
                Object newRetryAction = new CreationLibraryScreensKt$GenerationHistoryScreen$9$1$2$1$1(viewModel);
                composer.updateRememberedValue(newRetryAction);
                retryAction = newRetryAction;
            }
            // rememberComposableLambda keeps one nested lambda object across passes and updates
            // what it holds, so the content is not rebuilt every time.
            CreationLibraryScreensKt.libraryState(state, emptyMessage, (Function0) (KFunction) retryAction, (Function2) CreationEmptyStateContent.generationHistory, (Function2) ComposableLambdaKt.rememberComposableLambda(1326708264, true, new GenerationHistoryContent(this.selectedItem, this.uiState, this.lifecycle, this.selectionState, viewModel), composer, 54), composer, 27648);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // When skipped, the slots for the whole group are left as they were, cached retry
            // action included.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
