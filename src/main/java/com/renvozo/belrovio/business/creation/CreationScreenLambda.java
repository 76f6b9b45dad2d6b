/*
 * Holds the seven PurchasedPatternsScreen arguments and a single changed word. invoke calls the
 * screen again with them, the composer it is given and a default mask of zero.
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
 * Restart block for PurchasedPatternsScreen. When Compose re-runs this scope, invoke repeats the
 * call with the arguments captured at first composition.
 */
public final class CreationScreenLambda implements Function2 {
    /**
     * Final fields in the screen's parameter order. Every re-run therefore sees the values
     * captured at first composition.
     */
    public final CreationRepository repository;
    public final String title;
    public final Function0 onBack;
    public final Function1 onPatternClick;
    public final Function1 onPatternAction;
    public final Modifier modifier;
    public final PurchasedPatternsViewModel viewModel;
    /**
     * The only changed word for this screen. invoke sets bit 0 on it to force the call.
     */
    public final int changed;

    /**
     * The constructor parameters follow the field order exactly. No argument is checked.
     */
    public CreationScreenLambda(CreationRepository repository, String title, Function0 onBack, Function1 onPatternClick, Function1 onPatternAction, Modifier modifier, PurchasedPatternsViewModel viewModel, int changed) {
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
     * changedFlags is not read. The flags come only from the stored changed value.
     */
    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        // The default mask is 0: every argument is captured and passed as given.
        CreationLibraryScreensKt.PurchasedPatternsScreen(this.repository, this.title, this.onBack, this.onPatternClick, this.onPatternAction, this.modifier, this.viewModel, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), 0);
        // Unit fills Function2's return, since the call is made for its composition output.
        return Unit.INSTANCE;
    }
}
