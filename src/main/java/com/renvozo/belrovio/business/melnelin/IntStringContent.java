/*
 * Replays StatItem with a count, an index, a label and a modifier captured at construction, for a
 * caller that provides the Composer.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

public final class IntStringContent implements Function2 {
    public final int count;
    public final int index;
    public final String label;
    public final Modifier modifier;
    public final int changedFlags;


    public IntStringContent(int count, int index, String label, Modifier modifier, int changedFlags) {
        this.count = count;
        this.index = index;
        this.label = label;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Arguments keep constructor order, and only the flags change: they get bit 0 set to force
        // the call and then go through updateChangedFlags.
        MelneLinScreenKt.StatItem(this.count, this.index, this.label, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}
