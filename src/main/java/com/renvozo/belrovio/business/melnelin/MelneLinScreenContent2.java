/*
 * Restart callback that redraws quantityIncrementAction with the captured tab value and action
 * callback.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class MelneLinScreenContent2 implements Function2 {
    public final int selectedTab;
    public final Function0 onAction;
    public final int changed;

    /**
     * The constructor takes the mask before the callback, while quantityIncrementAction takes the
     * callback and then the composer and mask.
     */
    public MelneLinScreenContent2(int selectedTab, int changed, Function0 onAction) {
        this.selectedTab = selectedTab;
        this.onAction = onAction;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        final Composer composer = (Composer) object;
        ((Integer) object2).intValue();
        // The int from the composer is discarded; OR-ing 1 forces the redraw.
        MelneLinScreenKt.quantityIncrementAction(this.selectedTab, this.onAction, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
