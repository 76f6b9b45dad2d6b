/*
 * Restarts CreationCenterScreen with seventeen stored values: a repository, a query, a loading
 * flag, a count, five one-argument callbacks, back and retry actions, header and footer content, a
 * modifier, a view model and two changed words. invoke passes them in field order, then the
 * Composer, the two adapted words and a zero default mask.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.creation.repository.CreationRepository;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

/**
 * Restart lambda for CreationCenterScreen. It carries two flag words because the callee takes two.
 */
public final class CreationCenterScreenLambda implements Function2 {
    public final CreationRepository repository;
    public final String query;
    public final boolean loading;
    public final int count;
    public final Function1 onFirst;
    public final Function1 onSecond;
    public final Function1 onThird;
    public final Function1 onFourth;
    public final Function1 onFifth;
    public final Function0 onBack;
    public final Function2 header;
    public final Function2 footer;
    public final Function0 onRetry;
    public final Modifier modifier;
    public final CreationCenterViewModel viewModel;
    /**
     * This first changed word is the only one that gets the force bit in invoke.
     */
    public final int changedFlags;
    /**
     * This word is adapted by updateChangedFlags without any bit being forced.
     */
    public final int extraFlags;

    public CreationCenterScreenLambda(CreationRepository creationRepository, String query, boolean loading, int count, Function1 onFirst, Function1 onSecond, Function1 onThird, Function1 onFourth, Function1 onFifth, Function0 onBack, Function2 header, Function2 footer, Function0 onRetry, Modifier modifier, CreationCenterViewModel creationCenterViewModel, int changedFlags, int extraFlags) {
        this.repository = creationRepository;
        this.query = query;
        this.loading = loading;
        this.count = count;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.onThird = onThird;
        this.onFourth = onFourth;
        this.onFifth = onFifth;
        this.onBack = onBack;
        this.header = header;
        this.footer = footer;
        this.onRetry = onRetry;
        this.modifier = modifier;
        this.viewModel = creationCenterViewModel;
        this.changedFlags = changedFlags;
        this.extraFlags = extraFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object flagsObject) {
        // The Integer argument is only checked for null through getClass(); its value is never
        // read.
        Composer composer = (Composer)composerObject;
        ((Integer)flagsObject).getClass();
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        // Both words pass through updateChangedFlags, but only the first has bit one forced. The
        // forced-run signal is therefore carried once, in the first word.
        int updatedExtraFlags = RecomposeScopeImplKt.updateChangedFlags(this.extraFlags);
        // The default mask is 0: every argument is captured and passed as given.
        CreationCenterScreenKt.CreationCenterScreen(this.repository, this.query, this.loading, this.count, this.onFirst, this.onSecond, this.onThird, this.onFourth, this.onFifth, this.onBack, this.header, this.footer, this.onRetry, this.modifier, this.viewModel, composer, updatedFlags, updatedExtraFlags, 0);
        return kotlin.Unit.INSTANCE;
    }
}
