/*
 * Redraws searchIndicator, which takes no inputs beyond the Composer and a changed mask, so the
 * stored mask is the only captured state.
 */
package com.renvozo.belrovio.business.search;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class SearchIndicatorLambda implements Function2 {
    public final int changedFlags;

    public SearchIndicatorLambda(int changedFlagsArg) {
        this.changedFlags = changedFlagsArg;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Sets the lowest bit of the stored mask, which forces a run instead of a skip.
        CommunitySearchScreenKt.searchIndicator(composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
        return Unit.INSTANCE;
    }

}
