/*
 * Re-runs TinyAction with the index and click handler it captured, taking the Composer from its
 * first argument.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class ButtonContent implements Function2 {
    public final int index;
    public final Function0 onClick;
    public final int changedFlags;


    public ButtonContent(int index, int changedFlags, Function0 onClick) {
        this.index = index;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // The stored flags get bit 0 set, which Compose reads as a forced call, and pass through
        // updateChangedFlags. The Integer argument is only cast, so a non-Integer throws
        // ClassCastException.
        MelneLinScreenKt.TinyAction(this.index, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}
