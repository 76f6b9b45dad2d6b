/*
 * Composable content that shows one of four views based on MyCreationsUiState: a loading
 * indicator, an error message with retry, an empty message, or a grid of items. The first three
 * appear only while the item list is empty, so once any item exists the grid is shown even during
 * a load or after an error. Each branch has its own replace group. The callbacks a branch passes
 * on are cached with rememberedValue and rebuilt only when the values they capture change, or
 * never if they capture nothing that is compared.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.material3.hk;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.res.StringResources_androidKt;

import androidx.compose.foundation.draganddrop.b_2;
import androidx.compose.foundation.lazy.g_2;

import com.renvozo.belrovio.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.reflect.KFunction;

public final class MyCreationsContentLambda implements Function2 {
    /**
     * Captured only by the grid's menu callback. That callback is created on first composition and
     * never rebuilt.
     */
    public final MutableState selectedCreation;
    public final MyCreationsViewModel viewModel;
    /**
     * Checked with changed on each grid pass, so a new click callback value causes a new
     * CreationCardClickHandler.
     */
    public final Function2 onCreationClick;
    /**
     * Compared by instance. A different object causes the selection-toggle callback to be rebuilt.
     */
    public final SelectionState selectionState;
    public final State uiState;

    public MyCreationsContentLambda(MyCreationsViewModel viewModel, Function2 onCreationClick, SelectionState selectionState, State uiState, MutableState selectedCreation) {
        this.viewModel = viewModel;
        this.onCreationClick = onCreationClick;
        this.selectionState = selectionState;
        this.uiState = uiState;
        this.selectedCreation = selectedCreation;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        final Composer composer = (Composer) composerArg;
        int changed = ((Integer) changedArg).intValue();
        // Runs the body unless the low two bits of changed equal 2 and bit 0, the force bit, is
        // clear.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2052129799, changed, -1, "com.renvozo.belrovio.business.creation.MyCreationsScreen.<anonymous>.<anonymous>.<anonymous> (MyCreationsScreen.kt:180)");
            }
            final State state = this.uiState;
            // Loading is shown only when nothing is listed yet. For example, initialLoading true
            // with three items falls through to the grid branch.
            if (((MyCreationsUiState) state.getValue()).initialLoading && ((MyCreationsUiState) state.getValue()).items.isEmpty()) {
                // Each branch uses its own replace-group key, so when the state moves from one
                // branch to another, the slots of the old branch are not reused by the new one.
                composer.startReplaceGroup(706751003);
                MyCreationsScreenKt.MyCreationsLoading(composer, 0);
                composer.endReplaceGroup();
            } else {
                // These locals are taken once and shared by the error, empty and grid branches
                // below.
                final MutableState selectedCreation = this.selectedCreation;
                final Function2 onCreationClick = this.onCreationClick;
                final SelectionState selectionState = this.selectionState;
                final MyCreationsViewModel viewModel = this.viewModel;
                // Like loading, the error view needs an empty list. An error that comes while
                // items are shown leaves the grid on screen.
                if (((MyCreationsUiState) state.getValue()).initialError && ((MyCreationsUiState) state.getValue()).items.isEmpty()) {
                    composer.startReplaceGroup(706754055);
                    String errorMessage = StringResources_androidKt.stringResource(R.string.creation_preview_load_failed, composer, 0);
                    String retryLabel = StringResources_androidKt.stringResource(R.string.common_retry, composer, 0);
                    // The retry action is rebuilt only when the view model is a different instance
                    // or the slot is still Empty.
                    boolean retryInvalid = composer.changedInstance(viewModel);
                    Object retryAction = composer.rememberedValue();
                    if (retryInvalid || retryAction == Composer.Companion.getEmpty()) {
                        Object newRetryAction = new MyCreationsScreenKt$MyCreationsScreen$6$1$3$1$1(viewModel);
                        composer.updateRememberedValue(newRetryAction);
                        retryAction = newRetryAction;
                    }
                    MyCreationsScreenKt.myCreationsMessage(errorMessage, retryLabel, (Function0) (KFunction) retryAction, composer, 0);
                    composer.endReplaceGroup();
                } else {
                    // This is reached only when neither initialLoading nor initialError holds and
                    // the list is empty.
                    if (((MyCreationsUiState) state.getValue()).items.isEmpty()) {
                        composer.startReplaceGroup(706763669);
                        String emptyMessage = StringResources_androidKt.stringResource(R.string.creation_my_creations_empty, composer, 0);
                        Object emptyAction = composer.rememberedValue();
                        // The empty action captures nothing that is compared, so it is created
                        // once and kept for the life of this slot.
                        if (emptyAction == Composer.Companion.getEmpty()) {
                            Object newEmptyAction = new hk(3);
                            composer.updateRememberedValue(newEmptyAction);
                            emptyAction = newEmptyAction;
                        }
                        // The retry label is null here, unlike in the error branch.
                        MyCreationsScreenKt.myCreationsMessage(emptyMessage, null, (Function0) emptyAction, composer, 432);
                        composer.endReplaceGroup();
                    } else {
                        composer.startReplaceGroup(706771873);
                        // The same snapshot is read once more so the grid gets the current value.
                        MyCreationsUiState currentState = (MyCreationsUiState) state.getValue();
                        // A single | makes both checks run on every pass. changed stores the new
                        // value in its slot, so short-circuiting would put the slots out of step.
                        boolean clickInvalid = (composer.changed(onCreationClick) | composer.changedInstance(viewModel));
                        // The rememberedValue reads in this group are matched to slots by their
                        // position. Reordering them, or skipping one conditionally, would give a
                        // callback another callback's cached value.
                        Object clickValue = composer.rememberedValue();
                        if (clickInvalid || clickValue == Composer.Companion.getEmpty()) {
                            Object newClickValue = new CreationCardClickHandler(onCreationClick, viewModel);
                            composer.updateRememberedValue(newClickValue);
                            clickValue = newClickValue;
                        }
                        Function1 onItemClick = (Function1) clickValue;
                        // No changed check is made here, so a later change in selectedCreation's
                        // instance does not reach this callback.
                        Object menuValue = composer.rememberedValue();
                        if (menuValue == Composer.Companion.getEmpty()) {
                            Object newMenuValue = new g_2(selectedCreation, 5);
                            composer.updateRememberedValue(newMenuValue);
                            menuValue = newMenuValue;
                        }
                        Function1 onItemMenu = (Function1) menuValue;
                        boolean selectionInvalid = composer.changedInstance(selectionState);
                        Object selectionValue = composer.rememberedValue();
                        if (selectionInvalid || selectionValue == Composer.Companion.getEmpty()) {
                            Object newSelectionValue = new b_2(selectionState, 9);
                            composer.updateRememberedValue(newSelectionValue);
                            selectionValue = newSelectionValue;
                        }
                        Function1 onSelectionToggle = (Function1) selectionValue;
                        // Load-more is rebuilt only when the view model instance changes, the same
                        // as the retry action.
                        boolean loadMoreInvalid = composer.changedInstance(viewModel);
                        Object loadMoreValue = composer.rememberedValue();
                        if (loadMoreInvalid || loadMoreValue == Composer.Companion.getEmpty()) {
                            Object newLoadMoreValue = new MyCreationsScreenKt$MyCreationsScreen$6$1$3$6$1(viewModel);
                            composer.updateRememberedValue(newLoadMoreValue);
                            loadMoreValue = newLoadMoreValue;
                        }
                        // The grid gets the snapshot read above and four callbacks that stay the
                        // same across passes unless their inputs change.
                        MyCreationsScreenKt.myCreationsGrid(currentState, onItemClick, onItemMenu, onSelectionToggle, (Function0) (KFunction) loadMoreValue, composer, 392);
                        composer.endReplaceGroup();
                    }
                }
            }
            // Closes the trace started above. It runs only while a trace is being recorded.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // When skipped, the branch groups and their cached callbacks are left as they were.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
