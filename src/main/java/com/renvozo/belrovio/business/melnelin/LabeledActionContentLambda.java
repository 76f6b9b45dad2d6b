/*
 * Stores the arguments of one settingsSheet call so that each invoke repeats the call with them in
 * the same order; changed is cast and unboxed but its value is ignored.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart block for MelneLinScreenKt.settingsSheet. It re-runs the sheet with the captured
 * index, title, callbacks and content.
 */
public final class LabeledActionContentLambda implements Function2 {
    public final int index;
    public final String title;
    public final Function0 onClick;
    /**
     * enabled and the callbacks are held as given and passed on unchanged on every restart.
     */
    public final boolean enabled;
    public final Function2 content;
    public final Function1 onResult;
    /**
     * Flags word from the original call; it is never passed directly, only after the force bit is
     * added.
     */
    public final int changedFlags;

    public LabeledActionContentLambda(int index, String title, Function0 onClick, boolean enabled,
                                      Function2 content, Function1 onResult, int changedFlags) {
        this.index = index;
        this.title = title;
        this.onClick = onClick;
        this.enabled = enabled;
        this.content = content;
        this.onResult = onResult;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer) composer;
        ((Integer) changed).intValue();
        // Setting bit 0 marks the re-run as forced; for a stored value of 4 the argument is
        // updateChangedFlags(5).
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        MelneLinScreenKt.settingsSheet(index, title, onClick, enabled, content, onResult, composer2, updatedFlags);
        return Unit.INSTANCE;
    }
}
