/*
 * Holds a BoxScope, a packed long color and a changed mask. When its recompose scope runs again,
 * it re-invokes MainBottomBarKt.MainTabUnreadBadge with the Composer it is given.
 */
package com.renvozo.belrovio.business.main;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BoxScopeComposable implements Function2 {
    public final BoxScope scope;
    public final long colorValue;
    /**
     * The caller's original changed mask. The field is read only through updateChangedFlags when
     * invoke runs.
     */
    public final int changedFlags;

    public BoxScopeComposable(BoxScope scope, long j, int i) {
        this.scope = scope;
        this.colorValue = j;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).intValue();
        // ORing in 1 sets the lowest bit of the mask, which Compose treats as a forced re-run. The
        // adjusted mask goes to the badge together with the captured scope and color.
        int $changed = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        com.renvozo.belrovio.business.main.MainBottomBarKt.MainTabUnreadBadge(this.scope, this.colorValue, $composer, $changed);
        return Unit.INSTANCE;
    }
}
