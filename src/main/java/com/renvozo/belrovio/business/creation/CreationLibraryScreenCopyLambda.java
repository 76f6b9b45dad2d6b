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
 * Restart block that makes the same generationHistoryScreen call as CreationLibraryScreenLambda,
 * with the same captured arguments.
 */
public final class CreationLibraryScreenCopyLambda implements TwoArgFunction {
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
     * There are two flag words because the call has more parameters than one changed int can
     * describe.
     */
    public final int changed;
    public final int extraChanged;

    public CreationLibraryScreenCopyLambda(CreationRepository repository, String title, ZeroArgAction onBack, CreationGuideStore guideStore, OneArgFunction onItemClick, ZeroArgAction onCreateClick, ZeroArgAction onImportClick, OneArgFunction onItemEdit, OneArgFunction onItemShare, OneArgFunction onItemDelete, Modifier modifier, GenerationHistoryViewModel viewModel, int changed, int extraChanged) {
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
     * The flags passed to invoke are ignored; the captured words are used instead.
     */
    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        // Bit 0 in the first word forces the call to run rather than skip. The second word carries
        // no force bit and is passed as captured.
        CreationLibraryScreensKt.generationHistoryScreen(
                this.repository, this.title, this.onBack, this.guideStore, this.onItemClick,
                this.onCreateClick, this.onImportClick, this.onItemEdit, this.onItemShare, this.onItemDelete,
                this.modifier, this.viewModel,
                (Composer) composer,
                RecomposeScopeImplKt.updateChangedFlags(this.changed | 1),
                RecomposeScopeImplKt.updateChangedFlags(this.extraChanged));
        return Unit.INSTANCE;
    }
}
