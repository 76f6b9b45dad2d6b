/*
 * Repeats one EmptyState composable call with the captured enabled flag and click callback.
 */
package com.renvozo.belrovio.business.community.feed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

public final class CommunityToggleLambda implements kotlin.jvm.functions.Function2 {
    public final boolean $enabled;
    public final kotlin.jvm.functions.Function0 $onClick;
    public final int $$changed;

    /**
     * The constructor takes the mask first and the flag last, the reverse of the call order; the
     * three types differ, so a misordered call would not compile.
     */
    public CommunityToggleLambda(int changed, kotlin.jvm.functions.Function0 onClick, boolean enabled) {
        $enabled = enabled;
        $onClick = onClick;
        $$changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        final Composer currentComposer = (Composer) composer;
        // The lowest bit of the captured mask is set before updateChangedFlags.
        final int updatedTag = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
        CommunityScreenKt.EmptyState($enabled, $onClick, currentComposer, updatedTag);
        return Unit.INSTANCE;
    }
}
