/*
 * Calls MyCreationsScreenKt.dismissSheet with the two captured transition states, the two mutable
 * states and the follow-up callback. The arguments are passed exactly as they were stored.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.animation.core.MutableTransitionState;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class MyCreationsStateRetryAction implements Function0 {
    public final MutableTransitionState sheetTransition;
    public final MutableTransitionState scrimTransition;
    public final MutableState sheetVisible;
    public final MutableState sheetTarget;
    /**
     * Given to dismissSheet as the final argument. The caller decides what it is.
     */
    public final Function0 onDismissed;

    /**
     * All five values are stored without checks. invoke passes them on in the order of these
     * parameters.
     */
    public MyCreationsStateRetryAction(MutableTransitionState sheetTransition, MutableTransitionState scrimTransition, MutableState sheetVisible, MutableState sheetTarget, Function0 onDismissed) {
        this.onDismissed = onDismissed;
        this.sheetTransition = sheetTransition;
        this.scrimTransition = scrimTransition;
        this.sheetVisible = sheetVisible;
        this.sheetTarget = sheetTarget;
    }

    @Override
    public final Object invoke() {
        // The call has the same shape as the one in MyCreationsStateResetAction. Only the captured
        // values can differ.
        MyCreationsScreenKt.dismissSheet(this.sheetTransition, this.scrimTransition, this.sheetVisible, this.sheetTarget, this.onDismissed);
        return Unit.INSTANCE;
    }
}
