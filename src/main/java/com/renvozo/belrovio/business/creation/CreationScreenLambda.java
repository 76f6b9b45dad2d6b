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
 * Restart block for purchasedPatternsScreen. When Compose re-runs this scope, invoke repeats the
 * call with the arguments captured at first composition.
 */
public final class CreationScreenLambda implements TwoArgFunction {
    public final CreationRepository repository;
    public final String title;
    public final ZeroArgAction onBack;
    public final OneArgFunction onPatternClick;
    public final OneArgFunction onPatternAction;
    public final Modifier modifier;
    public final PurchasedPatternsViewModel viewModel;
    public final int changed;

    public CreationScreenLambda(CreationRepository repository, String title, ZeroArgAction onBack, OneArgFunction onPatternClick, OneArgFunction onPatternAction, Modifier modifier, PurchasedPatternsViewModel viewModel, int changed) {
        this.repository = repository;
        this.title = title;
        this.onBack = onBack;
        this.onPatternClick = onPatternClick;
        this.onPatternAction = onPatternAction;
        this.modifier = modifier;
        this.viewModel = viewModel;
        this.changed = changed;
    }

    /**
     * Bit 0 of the changed flags is the force bit. Setting it makes the restarted call run instead
     * of skipping on unchanged arguments. The flags passed to invoke are not used.
     */
    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        CreationLibraryScreensKt.purchasedPatternsScreen(this.repository, this.title, this.onBack, this.onPatternClick, this.onPatternAction, this.modifier, this.viewModel, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
