/*
 * A Function0 that holds two transition states, two mutable states and a follow-up callback. Its
 * invoke gives all five to MyCreationsScreenKt.dismissSheet in the same order and returns Unit.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.animation.core.MutableTransitionState;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class MyCreationsStateAction implements Function0 {
    public final MutableTransitionState sheetTransition;
    public final MutableTransitionState scrimTransition;
    public final MutableState sheetVisible;
    public final MutableState sheetTarget;
    /**
     * Passed to dismissSheet as its last argument. Unlike MyCreationsTransitionAction, this class
     * passes its captured callback there instead of null.
     */
    public final Function0 onDismissed;

    /**
     * onDismissed is assigned first. Each field is set only once, so the order of assignment
     * changes nothing.
     */
    public MyCreationsStateAction(MutableTransitionState sheetTransition, MutableTransitionState scrimTransition, MutableState sheetVisible, MutableState sheetTarget, Function0 onDismissed) {
        this.onDismissed = onDismissed;
        this.sheetTransition = sheetTransition;
        this.scrimTransition = scrimTransition;
        this.sheetVisible = sheetVisible;
        this.sheetTarget = sheetTarget;
    }

    @Override
    public final Object invoke() {
        // The locals hold the same references as the fields, so dismissSheet receives exactly what
        // was captured.
        final MutableTransitionState sheetTransition = this.sheetTransition;
        final MutableTransitionState scrimTransition = this.scrimTransition;
        final MutableState sheetVisible = this.sheetVisible;
        final MutableState sheetTarget = this.sheetTarget;
        MyCreationsScreenKt.dismissSheet(sheetTransition, scrimTransition, sheetVisible, sheetTarget, this.onDismissed);
        // Unit is returned because Function0 must return a value.
        return Unit.INSTANCE;
    }
}
