/*
 * Redraws CreationDeleteDialog with its two actions and enabled flag, using the Composer it
 * receives and a forced changed word.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

/**
 * Restart lambda for CreationDeleteDialog.
 */
public final class MyCreationsToggleLambda implements Function2 {
    public final boolean enabled;
    public final Function0 onFirst;
    public final Function0 onSecond;
    public final int changedFlags;

    /**
     * The constructor takes changedFlags first and enabled last, but invoke passes onFirst,
     * onSecond, then enabled to the dialog. Callers must follow the constructor's order, not the
     * dialog's.
     */
    public MyCreationsToggleLambda(int changedFlags, Function0 onFirst, Function0 onSecond, boolean enabled) {
        this.enabled = enabled;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object flagsObject) {
        Composer composer = (Composer)composerObject;
        ((Integer)flagsObject).intValue();
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        MyCreationsScreenKt.CreationDeleteDialog(this.onFirst, this.onSecond, this.enabled, composer, updatedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
