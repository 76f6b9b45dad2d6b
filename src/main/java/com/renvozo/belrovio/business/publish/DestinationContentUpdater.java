/*
 * Restart callback for DestinationContent. It keeps the PublishUiState and three callbacks from
 * the last call and, when the composition restarts this scope, passes them back in the same order
 * with the Composer and forced change flags.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class DestinationContentUpdater implements Function2 {
    public final PublishUiState uiState;
    public final Function1 onSelect;
    public final Function1 onChange;
    public final Function0 onAction;
    public final int changedFlags;

    /**
     * onSelect and onChange are both Function1, so a swap compiles; the constructor order alone
     * decides which becomes the second and which the third argument of DestinationContent.
     */
    public DestinationContentUpdater(PublishUiState publishUiState, Function1 oneArgFunction, Function1 oneArgFunction2, Function0 zeroArgAction, int i) {
        this.uiState = publishUiState;
        this.onSelect = oneArgFunction;
        this.onChange = oneArgFunction2;
        this.onAction = zeroArgAction;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object composer, Object num) {
        PublishUiState publishUiState = this.uiState;
        Function1 oneArgFunction = this.onSelect;
        Function1 oneArgFunction2 = this.onChange;
        Function0 zeroArgAction = this.onAction;
        ((Integer) num).intValue();
        // The invoke argument is not read beyond unboxing; only the captured flags go on.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        PublishDestinationKt.DestinationContent(publishUiState, oneArgFunction, oneArgFunction2, zeroArgAction, (Composer) composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
