/*
 * Holds the arguments of one melneLinFull call so Compose can restart it, and invoke passes the
 * sixteen stored values back in constructor order. Compose packs changed flags for about ten
 * parameters into each int, so this call carries two flag words. Only the first word gets the
 * force bit before both go through updateChangedFlags.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.melnelin.MelneLinBrand;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart block for MelneLinScreenKt.melneLinFull. It takes sixteen captured arguments
 * plus two changed-flag words.
 */
public final class MelneLinFullLambda implements Function2 {
    public final Modifier modifier;
    public final ArrayList beads;
    public final MelneLinBrand state;
    public final LinkedHashMap selected;
    public final int count;
    public final ArrayList items;
    public final boolean enabled;
    public final String title;
    public final Function0 onAdd;
    public final Function0 onClear;
    public final Function1 onPick;
    public final Function1 onLongPress;
    public final Function1 onRename;
    public final Function1 onRemove;
    public final Function0 onConfirm;
    public final Function0 onDismiss;
    /**
     * First flags word, covering the leading parameters; it receives bit 0 on restart.
     */
    public final int changedFlags;
    /**
     * Second flags word for the remaining parameters; it goes through updateChangedFlags with no
     * bit added.
     */
    public final int changedFlags1;

    public MelneLinFullLambda(Modifier modifier, ArrayList beads, MelneLinBrand brand, LinkedHashMap selectedMap,
                                   int count, ArrayList items, boolean enabled, String title,
                                   Function0 onAdd, Function0 onClear, Function1 onPick,
                                   Function1 onLongPress, Function1 onRename, Function1 onRemove,
                                   Function0 onConfirm, Function0 onDismiss, int changedFlags, int changedFlags1) {
        this.modifier = modifier;
        this.beads = beads;
        this.state = brand;
        // selected is a LinkedHashMap, and beads and items are ArrayLists; all three are held as
        // given and are not copied here.
        this.selected = selectedMap;
        this.count = count;
        this.items = items;
        this.enabled = enabled;
        this.title = title;
        this.onAdd = onAdd;
        this.onClear = onClear;
        this.onPick = onPick;
        this.onLongPress = onLongPress;
        this.onRename = onRename;
        this.onRemove = onRemove;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
        this.changedFlags = changedFlags;
        this.changedFlags1 = changedFlags1;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer) composer;
        ((Integer) changed).intValue();
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        // With both stored words 0, the call gets updateChangedFlags(1) and updateChangedFlags(0);
        // only the first word carries the force bit.
        int updatedFlags1 = RecomposeScopeImplKt.updateChangedFlags(changedFlags1);
        MelneLinScreenKt.melneLinFull(modifier, beads, this.state, selected, count, items, enabled, title, onAdd, onClear, onPick, onLongPress, onRename, onRemove, this.onConfirm, onDismiss, composer2, updatedFlags, updatedFlags1);
        return Unit.INSTANCE;
    }
}
