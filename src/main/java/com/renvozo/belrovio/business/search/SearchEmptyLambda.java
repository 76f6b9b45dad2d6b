package com.renvozo.belrovio.business.search;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import functions.TwoArgFunction;
import functions.ZeroArgAction;

public final class SearchEmptyLambda implements TwoArgFunction {
    public final ZeroArgAction content;
    public final int changedFlags;

    /**
     * In this constructor the flags come first and the content action comes second.
     */
    public SearchEmptyLambda(int changedFlagsArg, ZeroArgAction contentArg) {
        content = contentArg;
        this.changedFlags = changedFlagsArg;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Bit 0 makes the restarted searchEmptyContent call run.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        CommunitySearchScreenKt.searchEmptyContent(content, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }

}
