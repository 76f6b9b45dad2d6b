/*
 * Stores one kitOperationContent call so Compose can re-run it; each invoke passes the six stored
 * values in constructor order, plus a flags word with bit 0 added.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.melnelin.MelneLinBrand;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart block for MelneLinScreenKt.kitOperationContent. It re-runs the list with the
 * captured modifier, beads, brand, brand selection callback and confirm callback.
 */
public final class WarehouseListContentLambda implements Function2 {
    public final Modifier modifier;
    public final ArrayList beads;
    /**
     * The brand is kept in a field named state and is the third argument of kitOperationContent.
     */
    public final MelneLinBrand state;
    public final Function1 onBrandSelected;
    public final Function2 onConfirm;
    /**
     * enabled is also captured and goes to kitOperationContent as its sixth argument.
     */
    public final boolean enabled;
    public final int changedFlags;

    public WarehouseListContentLambda(Modifier modifier, ArrayList beads, MelneLinBrand brand, Function1 onBrandSelected,
                                      Function2 onConfirm, boolean enabled, int changedFlags) {
        this.modifier = modifier;
        this.beads = beads;
        this.state = brand;
        this.onBrandSelected = onBrandSelected;
        this.onConfirm = onConfirm;
        this.enabled = enabled;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer) composer;
        ((Integer) changed).intValue();
        // For a stored 8 this passes updateChangedFlags(9); the changed value from the caller does
        // not affect the result.
        int flags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        MelneLinScreenKt.kitOperationContent(modifier, beads, state, onBrandSelected, onConfirm, enabled, composer2, flags);
        return Unit.INSTANCE;
    }
}
