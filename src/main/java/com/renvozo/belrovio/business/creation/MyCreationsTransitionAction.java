/*
 * A Function0 that calls MyCreationsScreenKt.dismissSheet with the two stored transition states,
 * the two stored mutable states and null as the follow-up. Because it keeps no callback, no field
 * can be passed in that last position.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.animation.core.MutableTransitionState;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class MyCreationsTransitionAction implements Function0 {
    public final MutableTransitionState sheetTransition;
    public final MutableTransitionState scrimTransition;
    public final MutableState sheetVisible;

    /**
     * sheetTarget is set here even though its field is declared after the constructor. The
     * position of a field in the source does not change how it is assigned.
     */
    public MyCreationsTransitionAction(MutableTransitionState sheetTransition, MutableTransitionState scrimTransition, MutableState sheetVisible, MutableState sheetTarget) {
        this.sheetTransition = sheetTransition;
        this.scrimTransition = scrimTransition;
        this.sheetVisible = sheetVisible;
        this.sheetTarget = sheetTarget;
    }

    /**
     * Passed fourth to dismissSheet, after sheetVisible.
     */
    public final MutableState sheetTarget;

    @Override
    public final Object invoke() {
        final MutableTransitionState sheetTransition = this.sheetTransition;
        final MutableTransitionState scrimTransition = this.scrimTransition;
        final MutableState sheetVisible = this.sheetVisible;
        final MutableState sheetTarget = this.sheetTarget;
        // The null last argument is the only difference from the call in MyCreationsStateAction.
        MyCreationsScreenKt.dismissSheet(sheetTransition, scrimTransition, sheetVisible, sheetTarget, null);
        return Unit.INSTANCE;
    }
}
