/*
 * Gives its two transition states, two mutable states and follow-up callback directly to
 * MyCreationsScreenKt.dismissSheet. This is the same call that MyCreationsStateAction makes.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.animation.core.MutableTransitionState;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class MyCreationsStateResetAction implements Function0 {
    public final MutableTransitionState sheetTransition;
    public final MutableTransitionState scrimTransition;
    public final MutableState sheetVisible;
    public final MutableState sheetTarget;
    /**
     * Forwarded as dismissSheet's last argument. Here it is a captured value, not a fixed null.
     */
    public final Function0 onDismissed;

    /**
     * The constructor's parameter order matches the argument order used in the dismissSheet call.
     */
    public MyCreationsStateResetAction(MutableTransitionState sheetTransition, MutableTransitionState scrimTransition, MutableState sheetVisible, MutableState sheetTarget, Function0 onDismissed) {
        this.onDismissed = onDismissed;
        this.sheetTransition = sheetTransition;
        this.scrimTransition = scrimTransition;
        this.sheetVisible = sheetVisible;
        this.sheetTarget = sheetTarget;
    }

    @Override
    public final Object invoke() {
        // The fields are read straight into the call, in the same order as the constructor
        // parameters.
        MyCreationsScreenKt.dismissSheet(this.sheetTransition, this.scrimTransition, this.sheetVisible, this.sheetTarget, this.onDismissed);
        return Unit.INSTANCE;
    }
}
