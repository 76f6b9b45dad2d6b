/*
 * Replays MyCreationsScreen from values stored at construction: the repository, query, back and
 * open actions, refresh callback, content, modifier and view model. invoke passes them with the
 * Composer it receives, the forced changed word and a zero default mask.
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
 * Restart lambda for MyCreationsScreen. Every argument is captured so the screen can be recomposed
 * on its own with the same inputs.
 */
public final class MyCreationsScreenRecomposer implements Function2 {
    public final CreationRepository repository;
    public final String query;
    public final Function0 onBack;
    public final Function0 onOpen;
    public final Function1 onRefresh;
    public final Function2 content;
    public final Modifier modifier;
    public final MyCreationsViewModel viewModel;
    public final int changedFlags;

    public MyCreationsScreenRecomposer(CreationRepository creationRepository, String query, Function0 onBack, Function0 onOpen, Function1 onRefresh, Function2 content, Modifier modifier, MyCreationsViewModel myCreationsViewModel, int changedFlags) {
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
        // Bit one marks the call as forced, so MyCreationsScreen runs instead of skipping itself.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        // The default mask is 0: every argument is captured and passed as given.
        MyCreationsScreenKt.MyCreationsScreen(this.repository, this.query, this.onBack, this.onOpen, this.onRefresh, this.content, this.modifier, this.viewModel, composer, updatedFlags, 0);
        return kotlin.Unit.INSTANCE;
    }
}
