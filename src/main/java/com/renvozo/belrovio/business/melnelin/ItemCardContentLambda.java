/*
 * Keeps the arguments of one manageColorSheet call so Compose can run it again when its scope
 * restarts; invoke casts and unboxes changed but does not use its value.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.melnelin.MelneLinColor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart block for MelneLinScreenKt.manageColorSheet.
 */
public final class ItemCardContentLambda implements Function2 {
    public final MelneLinColor state;
    /**
     * Passed as the second argument of manageColorSheet untouched; unlike changedFlags it gets no
     * extra bit.
     */
    public final int changedBits;
    public final Function0 onAction;
    public final Function1 onChange;
    public final boolean flag;
    public final int changedFlags;

    public ItemCardContentLambda(MelneLinColor colorState, int changedBits,
                                 Function0 action, Function1 change, boolean flag, int changedFlags) {
        this.state = colorState;
        this.changedBits = changedBits;
        this.onAction = action;
        this.onChange = change;
        this.flag = flag;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer) composer;
        ((Integer) changed).intValue();
        int mergedFlags = changedBits;
        // OR-ing 1 sets bit 0, the force bit, before updateChangedFlags adjusts the word; a stored
        // 0 is passed as updateChangedFlags(1).
        int flags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        MelneLinScreenKt.manageColorSheet(state, mergedFlags, onAction, onChange,
                this.flag, composer2, flags);
        return Unit.INSTANCE;
    }
}
