package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import functions.OneArgFunction;
import functions.TwoArgFunction;
import functions.ZeroArgAction;
import kotlin.Unit;

/**
 * Restart callback for DestinationContent. It captures the UI state, both one-argument callbacks
 * and the action.
 */
public final class DestinationContentUpdater implements TwoArgFunction {
    public final PublishUiState uiState;
    public final OneArgFunction onSelect;
    public final OneArgFunction onChange;
    public final ZeroArgAction onAction;
    public final int changedFlags;

    public DestinationContentUpdater(PublishUiState publishUiState, OneArgFunction oneArgFunction, OneArgFunction oneArgFunction2, ZeroArgAction zeroArgAction, int i) {
        this.uiState = publishUiState;
        this.onSelect = oneArgFunction;
        this.onChange = oneArgFunction2;
        this.onAction = zeroArgAction;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object composer, Object num) {
        PublishUiState publishUiState = this.uiState;
        OneArgFunction oneArgFunction = this.onSelect;
        OneArgFunction oneArgFunction2 = this.onChange;
        ZeroArgAction zeroArgAction = this.onAction;
        ((Integer) num).intValue();
        // The int argument is unused. The stored flags with bit 0 set force recomposition.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        // The order must match DestinationContent. onSelect and onChange share a type, so swapping
        // them still compiles.
        PublishDestinationKt.DestinationContent(publishUiState, oneArgFunction, oneArgFunction2, zeroArgAction, (Composer) composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
