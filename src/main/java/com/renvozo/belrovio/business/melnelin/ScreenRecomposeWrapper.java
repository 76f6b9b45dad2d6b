/*
 * Replays FileRecognizingState, which takes nothing besides the composer and flags, so
 * changedFlags is the only captured value.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

public final class ScreenRecomposeWrapper implements Function2 {
    public final int changedFlags;


    public ScreenRecomposeWrapper(int changedFlags) {
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Bit 0 is set to force the call before updateChangedFlags adjusts the rest.
        MelneLinScreenKt.FileRecognizingState(composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}
