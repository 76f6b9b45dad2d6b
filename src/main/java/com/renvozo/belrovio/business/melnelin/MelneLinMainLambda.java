/*
 * Keeps the arguments of one FileOperationContent call so Compose can repeat it on restart; invoke
 * ignores the value of changed and rebuilds only the flags word.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.melnelin.MelneLinBrand;
import app.melnelin.MelneLinImportResult;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Restart block for MelneLinScreenKt.FileOperationContent. It re-runs the call with all ten
 * captured arguments, in the same order as the constructor.
 */
public final class MelneLinMainLambda implements Function2 {
    public final Modifier modifier;
    public final ArrayList beads;
    public final MelneLinBrand state;
    /**
     * pending is passed through as stored, including when it is null.
     */
    public final MelneLinImportResult pending;
    public final Function0 onAction;
    public final boolean enabled;
    /**
     * onFile is a three-argument callback, the same shape as onFileLoaded in
     * BeadFileImportHandler.
     */
    public final Function3 onFile;
    public final Function1 onSelect;
    public final Function0 onClear;
    public final Function1 onDelete;
    /**
     * Single flags word; ten parameters fit in one word, unlike melneLinFull, which takes two.
     */
    public final int changedFlags;

    public MelneLinMainLambda(Modifier modifier, ArrayList beads, MelneLinBrand state,
                                   MelneLinImportResult pending, Function0 onAction, boolean enabled,
                                   Function3 onFile, Function1 onSelect, Function0 onClear,
                                   Function1 onDelete, int changedFlags) {
        this.modifier = modifier;
        this.beads = beads;
        this.state = state;
        this.pending = pending;
        this.onAction = onAction;
        this.enabled = enabled;
        this.onFile = onFile;
        this.onSelect = onSelect;
        this.onClear = onClear;
        this.onDelete = onDelete;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer) composer;
        ((Integer) changed).intValue();
        // Bit 0 is set before updateChangedFlags, so a stored 12 becomes updateChangedFlags(13);
        // all ten values are then passed in constructor order.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        MelneLinScreenKt.FileOperationContent(modifier, beads, state, pending, onAction, enabled, onFile, onSelect, onClear, onDelete, composer2, updatedFlags);
        return Unit.INSTANCE;
    }
}
