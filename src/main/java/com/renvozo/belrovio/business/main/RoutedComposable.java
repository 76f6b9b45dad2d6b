/*
 * Routes a recomposition to one of three composables, chosen by kind. Kind 0 re-runs
 * AppCompositionRoot with a Route and a Flow of events. Kind 1 re-runs
 * DecomposeUiState.RelationshipTabs with a SelfRelationshipTab and an intent callback. Any other
 * kind re-runs CreationFlowBackground with a Modifier and a Function3 content lambda. first and
 * second are cast to whatever types that branch needs.
 */
package com.renvozo.belrovio.business.main;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.profile.model.SelfRelationshipTab;
import com.renvozo.belrovio.business.profile.self.DecomposeUiState;
import com.renvozo.belrovio.foundation.routing.Route;

import creation.asset.CreationFlowChrome;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class RoutedComposable implements Function2 {
    /**
     * 0, 1, or anything else for the background branch. It must agree with the runtime types of
     * first and second.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final int changedFlags;

    /**
     * The changed mask comes first and kind second. Swapping the two ints would compile but route
     * to the wrong branch.
     */
    public RoutedComposable(int changedFlags, int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.changedFlags = changedFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj1) {
        // Every branch forces the re-run by ORing 1 into the stored mask before
        // updateChangedFlags, and every branch returns Unit.INSTANCE.
        switch (kind) {
            case 0:
                Route currentRoute = (Route) first;
                kotlinx.coroutines.flow.Flow events = (kotlinx.coroutines.flow.Flow) second;
                androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj1).getClass();
                AppCompositionRootKt.AppCompositionRoot(currentRoute, events, $composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            case 1:
                SelfRelationshipTab tab = (SelfRelationshipTab) first;
                Function1 onIntent = (Function1) second;
                androidx.compose.runtime.Composer $composer_1 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj1).intValue();
                DecomposeUiState.RelationshipTabs(tab, onIntent, $composer_1, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            default:
                Modifier modifier = (Modifier) first;
                // A Function3, which CreationFlowBackground receives as its content.
                Function3 content = (Function3) second;
                androidx.compose.runtime.Composer $composer_2 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj1).getClass();
                CreationFlowChrome.CreationFlowBackground(modifier, content, $composer_2, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
        }
    }
}
