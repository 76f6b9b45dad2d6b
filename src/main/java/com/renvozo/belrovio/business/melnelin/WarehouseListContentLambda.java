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
 * captured modifier, beads, brand, selection callback and content.
 */
public final class WarehouseListContentLambda implements Function2 {
    public final Modifier modifier;
    public final ArrayList beads;
    public final MelneLinBrand state;
    public final Function1 onSelect;
    public final Function2 content;
    public final boolean enabled;
    public final int changedFlags;

    public WarehouseListContentLambda(Modifier modifier, ArrayList beads, MelneLinBrand brand, Function1 oneArgFunction,
                                      Function2 twoArgFunction, boolean enabled, int changedFlags) {
        this.modifier = modifier;
        this.beads = beads;
        this.state = brand;
        this.onSelect = oneArgFunction;
        this.content = twoArgFunction;
        this.enabled = enabled;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer) composer;
        ((Integer) changed).intValue();
        // The force bit is set here. The incoming changed value is not used.
        int flags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        MelneLinScreenKt.kitOperationContent(modifier, beads, state, onSelect, content, enabled, composer2, flags);
        return Unit.INSTANCE;
    }
}
