/*
 * Repeats a CommunityPostSkeleton composable call with a given composer, keeping only the changed
 * mask between calls.
 */
package com.renvozo.belrovio.business.community.feed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

/**
 * Replays CommunityPostSkeleton, which takes nothing besides the composer and the mask.
 */
public final class CommunityEmptyLambda implements kotlin.jvm.functions.Function2 {
    public final int $$changed;

    public CommunityEmptyLambda(int changed) {
        $$changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        final Composer currentComposer = (Composer) composer;
        // The mask gets its lowest bit set before updateChangedFlags; the composer's second invoke
        // argument is not read.
        CommunityScreenKt.CommunityPostSkeleton(currentComposer, RecomposeScopeImplKt.updateChangedFlags($$changed | 1));
        return Unit.INSTANCE;
    }
}
