/*
 * Restart callback that redraws operationStats from the enabled flag, selected index and item
 * count it captured.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class MelneLinGridContent implements Function2 {
    public final boolean isEnabled;
    public final int selectedIndex;
    public final int itemCount;
    public final int changed;

    public MelneLinGridContent(boolean isEnabled, int selectedIndex, int itemCount, int changed) {
        this.isEnabled = isEnabled;
        this.selectedIndex = selectedIndex;
        this.itemCount = itemCount;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        final Composer composer = (Composer) object;
        ((Integer) object2).intValue();
        // operationStats takes the selected index before the flag, unlike the constructor order,
        // and gets the mask with its lowest bit set so that it redraws.
        MelneLinScreenKt.operationStats(this.selectedIndex, this.isEnabled, this.itemCount, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
