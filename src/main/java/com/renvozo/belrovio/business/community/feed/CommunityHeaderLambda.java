/*
 * Lets the PaginationFooter composable be called again with a new composer; the constructor fixes
 * every other argument, and invoke forwards them unchanged.
 */
package com.renvozo.belrovio.business.community.feed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.renvozo.belrovio.foundation.style.AppText;

import kotlin.Unit;

/**
 * Replays one PaginationFooter call with the captured style, badge flag and click callback.
 */
public final class CommunityHeaderLambda implements kotlin.jvm.functions.Function2 {
    public final boolean $enabled;
    public final AppText $style;
    /**
     * $enabled and $showBadge are both boolean and come first and third in the call, so swapping
     * them would compile.
     */
    public final boolean $showBadge;
    public final kotlin.jvm.functions.Function0 $onClick;
    public final int $$changed;

    public CommunityHeaderLambda(boolean enabled, AppText style, boolean showBadge, kotlin.jvm.functions.Function0 onClick, int changed) {
        $enabled = enabled;
        $style = style;
        $showBadge = showBadge;
        $onClick = onClick;
        $$changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        final Composer currentComposer = (Composer) composer;
        // The second invoke argument is ignored; the captured mask gets its lowest bit set and
        // goes through updateChangedFlags.
        final int updatedTag = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
        CommunityScreenKt.PaginationFooter($enabled, $style, $showBadge, $onClick, currentComposer, updatedTag);
        return Unit.INSTANCE;
    }
}
