/*
 * A zero-argument handler that reports a navigation result through a one-argument callback. The
 * mode fixed at construction chooses the result.
 */
package com.renvozo.belrovio.business.album;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

import com.renvozo.belrovio.business.creation.CreationSwitchAction;

public final class AlbumNavigationCallback implements Function0 {
    public final int mode;
    public final Function1 callback;

    public AlbumNavigationCallback(Function1 oneArgFunction, int mode) {
        this.mode = mode;
        this.callback = oneArgFunction;
    }

    @Override
    public final Object invoke() {
        int i = this.mode;
        Function1 oneArgFunction = this.callback;
        // Mode 0 reports Cancelled. Every other value, for example 1 or -1, sends a new
        // CreationSwitchAction built with 0.
        switch (i) {
            case 0:
                oneArgFunction.invoke(AlbumPickerResult.Cancelled.INSTANCE);
                return Unit.INSTANCE;
            default:
                CreationSwitchAction action = new CreationSwitchAction(0);
                oneArgFunction.invoke(action);
                return Unit.INSTANCE;
        }
    }
}
