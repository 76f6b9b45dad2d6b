/*
 * Stores every argument of one AppPullToRefresh call so the composition can call it again with the
 * same values. These are the refreshing state, refresh callback, modifier, indicator and enabled
 * switches, and content.
 */
package com.renvozo.belrovio.foundation.style;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class AppPullToRefreshRecomposer implements Function2 {
    public final boolean refreshing;
    public final Function0 onRefresh;
    public final Modifier modifier;
    public final boolean showIndicator;
    public final boolean enabled;
    public final Function2 content;
    public final int changedFlags;
    /**
     * Second flags word that AppPullToRefresh takes. It is passed on as stored, with no force bit
     * added.
     */
    public final int changedFlags2;

    public AppPullToRefreshRecomposer(boolean z, Function0 onRefresh, Modifier modifier, boolean z2, boolean z3, Function2 content, int i, int i2) {
        this.refreshing = z;
        this.onRefresh = onRefresh;
        this.modifier = modifier;
        this.showIndicator = z2;
        this.enabled = z3;
        this.content = content;
        this.changedFlags = i;
        this.changedFlags2 = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Only the first flags word gets bit 0, the force bit, so the call recomposes instead of
        // skipping. For example, 4 becomes 5 while changedFlags2 stays as it is.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        AppPullToRefreshKt.AppPullToRefresh(this.refreshing, this.onRefresh, this.modifier, this.showIndicator, this.enabled, this.content, composer, updateChangedFlags, this.changedFlags2);
        return Unit.INSTANCE;
    }
}
