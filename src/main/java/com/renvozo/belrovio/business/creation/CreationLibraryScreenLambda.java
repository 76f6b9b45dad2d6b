package com.renvozo.belrovio.business.creation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.creation.repository.CreationRepository;

import functions.OneArgFunction;
import functions.TwoArgFunction;
import functions.ZeroArgAction;
import kotlin.Unit;

/**
 * Restart block for generationHistoryScreen. It replays the call with the captured arguments when
 * Compose recomposes this scope.
 */
public final class CreationLibraryScreenLambda implements TwoArgFunction {
    public final CreationRepository repository;
    public final String title;
    public final ZeroArgAction onBack;
    public final CreationGuideStore guideStore;
    public final OneArgFunction onItemClick;
    public final ZeroArgAction onCreateClick;
    public final ZeroArgAction onImportClick;
    public final OneArgFunction onItemEdit;
    public final OneArgFunction onItemShare;
    public final OneArgFunction onItemDelete;
    public final Modifier modifier;
    public final GenerationHistoryViewModel viewModel;
    /**
     * Each changed int holds flags for a bounded number of parameters, so the twelve arguments
     * here need a second word.
     */
    public final int changed;
    public final int extraChanged;

    public CreationLibraryScreenLambda(CreationRepository repository, String title, ZeroArgAction onBack, CreationGuideStore guideStore, OneArgFunction onItemClick, ZeroArgAction onCreateClick, ZeroArgAction onImportClick, OneArgFunction onItemEdit, OneArgFunction onItemShare, OneArgFunction onItemDelete, Modifier modifier, GenerationHistoryViewModel viewModel, int changed, int extraChanged) {
        this.repository = repository;
        this.title = title;
        this.onBack = onBack;
        this.guideStore = guideStore;
        this.onItemClick = onItemClick;
        this.onCreateClick = onCreateClick;
        this.onImportClick = onImportClick;
        this.onItemEdit = onItemEdit;
        this.onItemShare = onItemShare;
        this.onItemDelete = onItemDelete;
        this.modifier = modifier;
        this.viewModel = viewModel;
        this.changed = changed;
        this.extraChanged = extraChanged;
    }

    /**
     * Only the first flag word gets the force bit (| 1); the second is passed through as captured.
     * The flags given to invoke are not used.
     */
    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        CreationLibraryScreensKt.generationHistoryScreen(this.repository, this.title, this.onBack, this.guideStore, this.onItemClick, this.onCreateClick, this.onImportClick, this.onItemEdit, this.onItemShare, this.onItemDelete, this.modifier, this.viewModel, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), RecomposeScopeImplKt.updateChangedFlags(this.extraChanged));
        return Unit.INSTANCE;
    }
}
