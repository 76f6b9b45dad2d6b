/*
 * Captures every argument of one HeaderActions call so that Compose can run that header again
 * without re-running its parent. The constructor only stores the values. invoke casts the first
 * argument to the Composer, ignores the int passed alongside it, and forwards the stored
 * callbacks, user id, scroll state, both heights and modifier to ProfileScreenKt.HeaderActions.
 * The stored values are reused unchanged on every re-invocation, so a new instance is needed
 * whenever any of them should differ.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.profile.scroll.CollapsibleProfileScrollState;

import kotlin.Unit;

public final class HeaderActionsUpdateScope implements kotlin.jvm.functions.Function2 {
    public final kotlin.jvm.functions.Function0 onBack;
    public final Long userId;
    public final kotlin.jvm.functions.Function0 onShare;
    public final kotlin.jvm.functions.Function0 onMore;
    public final CollapsibleProfileScrollState scrollState;
    /**
     * Both heights are passed through as raw floats, and nothing here checks that collapsedHeight
     * is at most headerHeight.
     */
    public final float headerHeight;
    public final float collapsedHeight;
    public final Modifier modifier;
    public final int changed;

    public HeaderActionsUpdateScope(kotlin.jvm.functions.Function0 onBack, Long userId, kotlin.jvm.functions.Function0 onShare,
            kotlin.jvm.functions.Function0 onMore, CollapsibleProfileScrollState scrollState, float headerHeight,
            float collapsedHeight, Modifier modifier, int changed) {
        this.onBack = onBack;
        this.userId = userId;
        this.onShare = onShare;
        this.onMore = onMore;
        this.scrollState = scrollState;
        this.headerHeight = headerHeight;
        this.collapsedHeight = collapsedHeight;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        ((Number) p1).intValue();
        // Only the captured mask is used for the repeated call. The int handed to invoke has no
        // effect, and ORing in 1 sets the low force bit before updateChangedFlags adjusts the
        // rest.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        ProfileScreenKt.HeaderActions(onBack, userId, onShare, onMore, scrollState, headerHeight, collapsedHeight, modifier, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
