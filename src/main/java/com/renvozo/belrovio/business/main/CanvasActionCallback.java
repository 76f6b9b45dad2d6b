/*
 * A no-argument action that forwards one fixed value to a one-argument callback, and mode picks
 * which value.
 */
package com.renvozo.belrovio.business.main;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CanvasActionCallback implements Function0 {
    public final int mode;
    public final Function1 callback;

    public CanvasActionCallback(Function1 callback, int i) {
        this.mode = i;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Mode 0 sends MainQuickAction.CREATE_CANVAS and every other mode sends Boolean.FALSE, so
        // callback must accept whichever type its mode produces.
        switch (this.mode) {
            case 0:
                this.callback.invoke(MainQuickAction.CREATE_CANVAS);
                return Unit.INSTANCE;
            default:
                this.callback.invoke(Boolean.FALSE);
                return Unit.INSTANCE;
        }
    }
}
