package com.renvozo.belrovio.foundation.style;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

import functions.ZeroArgAction;

public final class FlagAndRunAction implements ZeroArgAction {
    public final ZeroArgAction action;
    public final MutableState flag;
    public final boolean enabled;

    public FlagAndRunAction(boolean z, ZeroArgAction zeroArgAction, MutableState mutableState) {
        this.enabled = z;
        this.action = zeroArgAction;
        this.flag = mutableState;
    }

    @Override // functions.ZeroArgAction
    public final Object invoke() {
        if (this.enabled) {
            Boolean bool = Boolean.TRUE;
            // The flag is set before the action runs, so the action already sees it true. When
            // disabled, neither step happens.
            this.flag.setValue(bool);
            this.action.invoke();
        }
        return Unit.INSTANCE;
    }
}
