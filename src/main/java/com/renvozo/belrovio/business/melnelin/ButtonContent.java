package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import functions.TwoArgFunction;
import functions.ZeroArgAction;

import kotlin.Unit;

/**
 * Restart wrapper for TinyAction.
 */
public final class ButtonContent implements TwoArgFunction {
    public final int index;
    public final ZeroArgAction onClick;
    public final int changedFlags;


    public ButtonContent(int index, int changedFlags, ZeroArgAction onClick) {
        this.index = index;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Setting bit 0 on the stored flags forces the re-run; index and onClick are replayed
        // unchanged.
        MelneLinScreenKt.TinyAction(this.index, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}
