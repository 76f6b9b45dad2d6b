/*
 * Action that, when enabled, sets the shared flag to true and then runs the wrapped action. When
 * disabled it does nothing.
 */
package com.renvozo.belrovio.foundation.style;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class FlagAndRunAction implements Function0 {
    public final Function0 action;
    public final MutableState flag;
    public final boolean enabled;

    public FlagAndRunAction(boolean z, Function0 action, MutableState mutableState) {
        this.enabled = z;
        this.action = action;
        this.flag = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        if (this.enabled) {
            Boolean bool = Boolean.TRUE;
            // The flag is set before the action runs, so the action already sees true. It is never
            // reset here.
            this.flag.setValue(bool);
            this.action.invoke();
        }
        return Unit.INSTANCE;
    }
}
