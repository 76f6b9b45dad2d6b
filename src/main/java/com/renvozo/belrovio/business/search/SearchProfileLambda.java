/*
 * Replays CommunitySearchScreen with arguments fixed at construction. These are a view-model
 * factory, a PostSummaryInteractionCoordinator, a title, a back callback, two Function2 slots, a
 * navigation callback and a modifier. invoke reads only its Composer; the second argument is
 * checked for null and type through getClass and then dropped.
 */
package com.renvozo.belrovio.business.search;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.belrovio.business.community.PostSummaryInteractionCoordinator;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

/**
 * Restart block for CommunitySearchScreen. It keeps the factory, the coordinator, the slots and
 * the callbacks from one call.
 */
public final class SearchProfileLambda implements Function2 {
    public final ViewModelProvider.Factory factory;
    public final PostSummaryInteractionCoordinator communityViewModel;
    public final String title;
    public final Function0 onBack;
    /**
     * leadingContent and trailingContent share the Function2 type, so swapping them in the
     * constructor or in the call would compile and silently move the slots.
     */
    public final Function2 leadingContent;
    public final Function2 trailingContent;
    public final Function1 onNavigate;
    public final Modifier modifier;
    public final int changedFlags;

    public SearchProfileLambda(ViewModelProvider.Factory factoryArg, PostSummaryInteractionCoordinator communityViewModelArg, String titleArg, Function0 onBackArg, Function2 leadingContentArg, Function2 trailingContentArg1, Function1 onNavigateArg, Modifier modifierArg, int changedFlagsArg) {
        factory = factoryArg;
        this.communityViewModel = communityViewModelArg;
        this.title = titleArg;
        this.onBack = onBackArg;
        this.leadingContent = leadingContentArg;
        this.trailingContent = trailingContentArg1;
        this.onNavigate = onNavigateArg;
        this.modifier = modifierArg;
        this.changedFlags = changedFlagsArg;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();
        // CommunitySearchScreen takes a single changed int after the Composer, so one mask word is
        // enough here.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        CommunitySearchScreenKt.CommunitySearchScreen(factory, communityViewModel, this.title, onBack, leadingContent, trailingContent, onNavigate, modifier, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }

}
