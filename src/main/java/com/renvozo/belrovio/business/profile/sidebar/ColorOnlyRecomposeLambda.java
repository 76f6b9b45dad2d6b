/*
 * Stores a color and repeats a MessageOverviewUnreadBadge call with it each time it is invoked
 * with a Composer.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;

public final class ColorOnlyRecomposeLambda implements Function2 {
    public final long color;
    public final int changedFlags;

    public ColorOnlyRecomposeLambda(long j, int i) {
        this.color = j;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // The Composer is cast from the first argument, so any other object there throws
        // ClassCastException before the badge is drawn. The flags gain their lowest bit before
        // updateChangedFlags.
        SidebarScreensKt.MessageOverviewUnreadBadge(this.color, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return kotlin.Unit.INSTANCE;
    }
}
