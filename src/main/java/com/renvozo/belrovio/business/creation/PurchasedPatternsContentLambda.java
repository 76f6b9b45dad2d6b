/*
 * Composable content that reads the current CreationLibraryUiState and gives it to libraryState.
 * It also passes the purchased-patterns empty string, a remembered retry action, the shared
 * purchasedPatterns empty-state content and a nested PurchasedPatternsContent lambda. The nested
 * lambda gets the State object itself, not a snapshot, along with the lifecycle, the selection
 * state, the view model, the captured time and both pattern callbacks. When Compose says the call
 * can be skipped, the body jumps to the group end and the previous output stays.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.lifecycle.Lifecycle;

import com.renvozo.belrovio.R;

import java.time.Instant;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.reflect.KFunction;

public final class PurchasedPatternsContentLambda implements Function2 {
    public final PurchasedPatternsViewModel viewModel;
    public final State uiState;
    public final Lifecycle lifecycle;
    public final SelectionState selectionState;
    /**
     * One Instant fixed when this object is built and forwarded to the nested content. This class
     * never reads a clock.
     */
    public final Instant now;
    public final Function1 onPatternClick;
    public final Function1 onPatternAction;

    /**
     * The parameter order is different from the field order: ui state comes first and the view
     * model fourth. Call sites must follow this list.
     */
    public PurchasedPatternsContentLambda(State uiState, Lifecycle lifecycle, SelectionState selectionState, PurchasedPatternsViewModel viewModel, Instant now, Function1 onPatternClick, Function1 onPatternAction) {
        this.viewModel = viewModel;
        this.uiState = uiState;
        this.lifecycle = lifecycle;
        this.selectionState = selectionState;
        this.now = now;
        this.onPatternClick = onPatternClick;
        this.onPatternAction = onPatternAction;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        final Composer composer = (Composer) composerArg;
        int changed = ((Integer) changedArg).intValue();
        // The body runs unless the low two bits of changed equal 2 without bit 0, the force bit,
        // set.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(27257909, changed, -1, "com.renvozo.belrovio.business.creation.PurchasedPatternsScreen.<anonymous>.<anonymous>.<anonymous> (CreationLibraryScreens.kt:297)");
            }
            State state = this.uiState;
            // Reading the value here ties this scope to uiState, so a state change re-runs it.
            CreationLibraryUiState currentState = (CreationLibraryUiState) state.getValue();
            String emptyMessage = StringResources_androidKt.stringResource(R.string.creation_purchased_patterns_empty, composer, 0);
            PurchasedPatternsViewModel viewModel = this.viewModel;
            // The retry action is rebuilt only on first composition or when a different view model
            // instance arrives. Otherwise libraryState gets the cached object.
            boolean retryInvalid = composer.changedInstance(viewModel);
            Object retryAction = composer.rememberedValue();
            if (retryInvalid || retryAction == Composer.Companion.getEmpty()) {
                Object newRetryAction = new CreationLibraryScreensKt$PurchasedPatternsScreen$4$1$2$1$1(viewModel);
                composer.updateRememberedValue(newRetryAction);
                retryAction = newRetryAction;
            }
            // The nested lambda receives the State object, not the snapshot read above, so it
            // reads the current value on its own.
            CreationLibraryScreensKt.libraryState(currentState, emptyMessage, (Function0) (KFunction) retryAction, (Function2) CreationEmptyStateContent.purchasedPatterns, (Function2) ComposableLambdaKt.rememberComposableLambda(-562353957, true, new PurchasedPatternsContent(state, this.lifecycle, this.selectionState, viewModel, this.now, this.onPatternClick, this.onPatternAction), composer, 54), composer, 27648);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // When skipped, the whole group is kept, the cached retry action and the nested lambda
            // included.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
