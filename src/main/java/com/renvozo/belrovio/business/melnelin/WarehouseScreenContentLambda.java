/*
 * Keeps the arguments of one operationFilterRow call for Compose to repeat on restart; the file
 * name, list and callbacks are passed exactly as captured.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.melnelin.MelneLinBrand;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart block for the operation filter row. It re-runs MelneLinScreenKt.operationFilterRow
 * with the arguments captured at construction.
 */
public final class WarehouseScreenContentLambda implements Function2 {
    public final MelneLinBrand state;
    /**
     * beads is any List here, unlike the ArrayList fields of MelneLinFullLambda and
     * WarehouseListContentLambda.
     */
    public final List beads;
    /**
     * fileName is whatever String the caller gave, including null; it is not checked here.
     */
    public final String fileName;
    public final Function0 onAction;
    public final Function1 onSelect;
    public final int changedFlags;

    public WarehouseScreenContentLambda(MelneLinBrand brand, List list, String fileName, Function0 zeroArgAction,
                                        Function1 oneArgFunction, int flags) {
        this.state = brand;
        this.beads = list;
        this.fileName = fileName;
        this.onAction = zeroArgAction;
        this.onSelect = oneArgFunction;
        this.changedFlags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer) composer;
        ((Integer) changed).intValue();
        // Adding bit 0 before updateChangedFlags turns a stored 2 into updateChangedFlags(3).
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        MelneLinScreenKt.operationFilterRow(state, beads, fileName, onAction, onSelect, composer2, updatedFlags);
        return Unit.INSTANCE;
    }
}
