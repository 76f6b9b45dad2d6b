package com.renvozo.belrovio.business.creation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.creation.repository.CreationRepository;

import functions.OneArgFunction;
import functions.TwoArgFunction;
import functions.ZeroArgAction;

/**
 * Restart lambda for myCreationsScreen. Every argument is captured so the screen can be recomposed
 * on its own with the same inputs.
 */
public final class MyCreationsScreenLambda2 implements TwoArgFunction {
    public final CreationRepository repository;
    public final String query;
    public final ZeroArgAction onBack;
    public final ZeroArgAction onOpen;
    public final OneArgFunction onRefresh;
    public final TwoArgFunction content;
    public final Modifier modifier;
    public final MyCreationsViewModel viewModel;
    public final int changedFlags;

    public MyCreationsScreenLambda2(CreationRepository creationRepository, String query, ZeroArgAction onBack, ZeroArgAction onOpen, OneArgFunction onRefresh, TwoArgFunction content, Modifier modifier, MyCreationsViewModel myCreationsViewModel, int changedFlags) {
        this.repository = creationRepository;
        this.query = query;
        this.onBack = onBack;
        this.onOpen = onOpen;
        this.onRefresh = onRefresh;
        this.content = content;
        this.modifier = modifier;
        this.viewModel = myCreationsViewModel;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object flagsObject) {
        Composer composer = (Composer)composerObject;
        ((Integer)flagsObject).getClass();
        // Bit 0 stops the restart from being skipped; only the captured changedFlags feed it.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        MyCreationsScreenKt.myCreationsScreen(this.repository, this.query, this.onBack, this.onOpen, this.onRefresh, this.content, this.modifier, this.viewModel, composer, updatedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
