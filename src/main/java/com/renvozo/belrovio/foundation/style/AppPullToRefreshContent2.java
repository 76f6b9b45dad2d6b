package com.renvozo.belrovio.foundation.style;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

import functions.TwoArgFunction;
import functions.ZeroArgAction;

/**
 * Restart lambda for AppPullToRefresh. Both flag words are captured because the call takes two.
 */
public final class AppPullToRefreshContent2 implements TwoArgFunction {
    public final boolean refreshing;
    public final ZeroArgAction onRefresh;
    public final Modifier modifier;
    public final boolean showIndicator;
    public final boolean enabled;
    public final TwoArgFunction content;
    public final int changedFlags;
    public final int changedFlags2;

    public AppPullToRefreshContent2(boolean z, ZeroArgAction zeroArgAction, Modifier modifier, boolean z2, boolean z3, TwoArgFunction twoArgFunction, int i, int i2) {
        this.refreshing = z;
        this.onRefresh = zeroArgAction;
        this.modifier = modifier;
        this.showIndicator = z2;
        this.enabled = z3;
        this.content = twoArgFunction;
        this.changedFlags = i;
        this.changedFlags2 = i2;
    }

    @Override // functions.TwoArgFunction
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Only the first flag word gets bit 0 forced; the second is passed through unchanged.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        AppPullToRefreshKt.AppPullToRefresh(this.refreshing, this.onRefresh, this.modifier, this.showIndicator, this.enabled, this.content, composer, updateChangedFlags, this.changedFlags2);
        return Unit.INSTANCE;
    }
}
