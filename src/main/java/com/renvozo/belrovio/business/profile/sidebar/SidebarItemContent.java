/*
 * Replays a LoadStateContent call with a stored load state, retry and select callbacks,
 * empty-state title and item content. This is the same composable that JoinCommunityEmptyContent
 * renders directly. Invoking it with a Composer uses the saved flags with bit 0 set. The Integer
 * argument is ignored.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

public final class SidebarItemContent implements kotlin.jvm.functions.Function2 {

    public final LoadState state;

    public final kotlin.jvm.functions.Function0 onRetry;

    public final kotlin.jvm.functions.Function1 onSelect;

    public final String emptyTitle;

    /**
     * Three-parameter content lambda, handed to LoadStateContent unchanged.
     * JoinCommunityEmptyContent passes a remembered composable lambda in this position.
     */
    public final kotlin.jvm.functions.Function3 content;

    public final int changedBits;

    public SidebarItemContent(LoadState state, kotlin.jvm.functions.Function0 onRetry, kotlin.jvm.functions.Function1 onSelect, String emptyTitle, kotlin.jvm.functions.Function3 content, int changedBits) {
        this.state = state;
        this.onRetry = onRetry;
        this.onSelect = onSelect;
        this.emptyTitle = emptyTitle;
        this.content = content;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        androidx.compose.runtime.Composer composer0 = (androidx.compose.runtime.Composer) p1;
        ((Integer) p2).intValue();
        int changed = RecomposeScopeImplKt.updateChangedFlags(changedBits | 1);
        SidebarScreensKt.LoadStateContent(state, onRetry, onSelect, emptyTitle, content, composer0, changed);
        return Unit.INSTANCE;
    }
}
