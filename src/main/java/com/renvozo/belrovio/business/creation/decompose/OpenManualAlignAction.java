/*
 * Click handler that opens manual alignment. It logs an analytics click with the source, the
 * current creation id and a fixed label, then starts the view model's open-manual-align coroutine
 * when a raster is present.
 */
package com.renvozo.belrovio.business.creation.decompose;

import androidx.compose.runtime.State;
import androidx.lifecycle.ViewModelKt;

import com.renvozo.belrovio.business.creation.CreationAnalyticsKt;
import com.renvozo.belrovio.business.creation.CreationSource;

import kotlin.Unit;

public final class OpenManualAlignAction implements kotlin.jvm.functions.Function0 {

    public final CreationSource source;

    public final DecomposeViewModel viewModel;

    public final State uiState;

    public OpenManualAlignAction(CreationSource source, DecomposeViewModel viewModel, State uiState) {
        this.source = source;
        this.viewModel = viewModel;
        this.uiState = uiState;
    }

    @Override
    public final Object invoke() {
        // The creation id is read from the state when clicked, not when this handler was built.
        String creationId = ((DecomposeUiState) this.uiState.getValue()).creationId;
        CreationSource source = this.source;
        // The analytics event is sent before the raster check, so it is recorded even when nothing
        // opens.
        CreationAnalyticsKt.trackAiSplitResultClick(source, creationId, "手动调整");
        final DecomposeViewModel decomposeViewModel = this.viewModel;
        PatternRaster patternRaster = decomposeViewModel.raster;
        // Manual alignment can only be opened once a raster is available
        if (patternRaster != null) {
            // The coroutine runs in the view model's scope, so it is cancelled when that view
            // model is cleared; it receives the raster and true.
            kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(decomposeViewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new DecomposeViewModel$openManualAlign$1(decomposeViewModel, patternRaster, true, null));
        }
        return Unit.INSTANCE;
    }
}
