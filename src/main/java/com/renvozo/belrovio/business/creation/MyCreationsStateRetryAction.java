package com.renvozo.belrovio.business.creation;

import androidx.compose.animation.core.MutableTransitionState;
import androidx.compose.runtime.MutableState;

import functions.ZeroArgAction;
import kotlin.Unit;

/**
 * Closes the sheet and forwards onDismissed. invoke does nothing beyond this, so any further work
 * must come through the callback.
 */
public final class MyCreationsStateRetryAction implements ZeroArgAction {
    public final MutableTransitionState sheetTransition;
    public final MutableTransitionState scrimTransition;
    public final MutableState sheetVisible;
    public final MutableState sheetTarget;
    public final ZeroArgAction onDismissed;

    public MyCreationsStateRetryAction(MutableTransitionState sheetTransition, MutableTransitionState scrimTransition, MutableState sheetVisible, MutableState sheetTarget, ZeroArgAction onDismissed) {
        this.onDismissed = onDismissed;
        this.sheetTransition = sheetTransition;
        this.scrimTransition = scrimTransition;
        this.sheetVisible = sheetVisible;
        this.sheetTarget = sheetTarget;
    }

    @Override
    public final Object invoke() {
        // The four state holders and the callback go to dismissSheet in the same order the
        // constructor takes them.
        MyCreationsScreenKt.dismissSheet(this.sheetTransition, this.scrimTransition, this.sheetVisible, this.sheetTarget, this.onDismissed);
        return Unit.INSTANCE;
    }
}
