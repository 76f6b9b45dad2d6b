/*
 * Holds the channel and the selection and back callbacks of one CommunityHeader composable call,
 * and repeats that call when given a composer.
 */
package com.renvozo.belrovio.business.community.feed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

/**
 * Replays one CommunityHeader call with the captured channel and its callbacks.
 */
public final class CommunityChannelLambda implements kotlin.jvm.functions.Function2 {
    public final CommunityChannel $channel;
    public final kotlin.jvm.functions.Function1 $onSelect;
    public final kotlin.jvm.functions.Function0 $onBack;
    public final int $$changed;

    public CommunityChannelLambda(CommunityChannel channel, kotlin.jvm.functions.Function1 onSelect, kotlin.jvm.functions.Function0 onBack, int changed) {
        $channel = channel;
        $onSelect = onSelect;
        $onBack = onBack;
        $$changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        final Composer currentComposer = (Composer) composer;
        // The second argument is ignored; the stored mask, with its lowest bit set, goes through
        // updateChangedFlags instead.
        final int updatedTag = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
        // onSelect takes one argument and onBack none, so swapping them would not compile.
        CommunityScreenKt.CommunityHeader($channel, $onSelect, $onBack, currentComposer, updatedTag);
        return Unit.INSTANCE;
    }
}
