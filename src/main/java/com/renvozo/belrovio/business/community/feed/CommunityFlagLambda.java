/*
 * Stores the enabled flag and changed mask of one LoadingState call, and repeats that call when
 * handed a composer.
 */
package com.renvozo.belrovio.business.community.feed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

/**
 * Replays one LoadingState call with the captured enabled flag.
 */
public final class CommunityFlagLambda implements kotlin.jvm.functions.Function2 {
    public final boolean $enabled;
    public final int $$changed;

    public CommunityFlagLambda(boolean enabled, int changed) {
        $enabled = enabled;
        $$changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        final Composer currentComposer = (Composer) composer;
        // Only the captured mask is used, with its lowest bit set; the second invoke argument is
        // ignored.
        final int updatedTag = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
        CommunityScreenKt.LoadingState($enabled, currentComposer, updatedTag);
        return Unit.INSTANCE;
    }
}
