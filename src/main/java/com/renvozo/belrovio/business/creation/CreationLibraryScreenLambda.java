/*
 * Keeps every GenerationHistoryScreen argument and both changed words. When Compose supplies a
 * composer, invoke calls the screen again with them and a default mask of zero.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.creation.repository.CreationRepository;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Restart block for GenerationHistoryScreen. It replays the call with the captured arguments when
 * Compose recomposes this scope.
 */
public final class CreationLibraryScreenLambda implements Function2 {
    /**
     * The fields follow the screen's parameter order and are final, so each replay repeats what
     * was captured at construction.
     */
    public final CreationRepository repository;
    public final String title;
    public final Function0 onBack;
    public final CreationGuideStore guideStore;
    public final Function1 onItemClick;
    public final Function0 onCreateClick;
    public final Function0 onImportClick;
    public final Function1 onItemEdit;
    public final Function1 onItemShare;
    public final Function1 onItemDelete;
    public final Modifier modifier;
    public final GenerationHistoryViewModel viewModel;
    /**
     * First changed word. ORing in bit 0, the force bit, stops the replay from being skipped.
     */
    public final int changed;
    /**
     * Second changed word. invoke passes it through updateChangedFlags but sets no bit on it.
     */
    public final int extraChanged;

    /**
     * Stores all fourteen values as given. The two ints must be the changed words from the
     * original call.
     */
    public CreationLibraryScreenLambda(CreationRepository repository, String title, Function0 onBack, CreationGuideStore guideStore, Function1 onItemClick, Function0 onCreateClick, Function0 onImportClick, Function1 onItemEdit, Function1 onItemShare, Function1 onItemDelete, Modifier modifier, GenerationHistoryViewModel viewModel, int changed, int extraChanged) {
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
     * The composer argument is cast and used. The second argument is ignored because the stored
     * words supply the flags.
     */
    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        // The default mask is 0: every argument is captured and passed as given.
        CreationLibraryScreensKt.GenerationHistoryScreen(this.repository, this.title, this.onBack, this.guideStore, this.onItemClick, this.onCreateClick, this.onImportClick, this.onItemEdit, this.onItemShare, this.onItemDelete, this.modifier, this.viewModel, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), RecomposeScopeImplKt.updateChangedFlags(this.extraChanged), 0);
        // Returns Unit, since the replay matters only for what it emits into the composition.
        return Unit.INSTANCE;
    }
}
