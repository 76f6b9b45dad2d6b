/*
 * Makes the CommunityScreen composable call repeatable with a new composer. Every other argument
 * is fixed at construction, and invoke forwards them in the same order, followed by the composer
 * and the adjusted mask.
 */
package com.renvozo.belrovio.business.community.feed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.lifecycle.ViewModelProvider;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;

/**
 * Replays one CommunityScreen call with the view model factory, effect flow, channel key, header
 * and footer slots, and navigation callbacks captured when this object was built.
 */
public final class CommunityRouteLambda implements kotlin.jvm.functions.Function2 {
    public final ViewModelProvider.Factory $viewModelFactory;
    public final Flow $effects;
    public final String $channelKey;
    /**
     * $header and $footer are both Function2, so exchanging them in the constructor or in the call
     * would compile.
     */
    public final kotlin.jvm.functions.Function2 $header;
    public final kotlin.jvm.functions.Function2 $footer;
    /**
     * The three Function1 callbacks, for item click, navigate and comment, also share a type; the
     * constructor and the call both use that order.
     */
    public final kotlin.jvm.functions.Function1 $onItemClick;
    public final kotlin.jvm.functions.Function1 $onNavigate;
    public final kotlin.jvm.functions.Function1 $onComment;
    public final kotlin.jvm.functions.Function0 $onBack;
    public final Modifier $modifier;
    public final int $$changed;

    public CommunityRouteLambda(ViewModelProvider.Factory viewModelFactory, Flow effects, String channelKey, kotlin.jvm.functions.Function2 header, kotlin.jvm.functions.Function2 footer, kotlin.jvm.functions.Function1 onItemClick, kotlin.jvm.functions.Function1 onNavigate, kotlin.jvm.functions.Function1 onComment, kotlin.jvm.functions.Function0 onBack, Modifier modifier, int changed) {
        $viewModelFactory = viewModelFactory;
        $effects = effects;
        $channelKey = channelKey;
        $header = header;
        $footer = footer;
        $onItemClick = onItemClick;
        $onNavigate = onNavigate;
        $onComment = onComment;
        $onBack = onBack;
        $modifier = modifier;
        $$changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        final Composer currentComposer = (Composer) composer;
        // The composer's second argument is not read; the captured mask is used after its lowest
        // bit is set and it passes through updateChangedFlags.
        final int updatedTag = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
        CommunityScreenKt.CommunityScreen($viewModelFactory, $effects, $channelKey, $header, $footer, $onItemClick, $onNavigate, $onComment, $onBack, $modifier, currentComposer, updatedTag);
        return Unit.INSTANCE;
    }
}
