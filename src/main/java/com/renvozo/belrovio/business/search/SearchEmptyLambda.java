/*
 * Re-runs searchEmptyContent with one stored Function0 and the stored changed mask, on the
 * Composer given to invoke.
 */
package com.renvozo.belrovio.business.search;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class SearchEmptyLambda implements Function2 {
    public final Function0 content;
    public final int changedFlags;

    /**
     * The arguments come mask first and callback second, the reverse of searchEmptyContent's
     * parameter order; each still lands in its matching field.
     */
    public SearchEmptyLambda(int changedFlagsArg, Function0 contentArg) {
        content = contentArg;
        this.changedFlags = changedFlagsArg;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        CommunitySearchScreenKt.searchEmptyContent(content, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }

}
