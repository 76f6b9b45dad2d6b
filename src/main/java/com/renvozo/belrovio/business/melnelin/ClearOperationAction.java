/*
 * Handles a close request in two steps: while operationState holds a value, invoke only clears it
 * to null; once it is already null, invoke calls onDismiss, so a second invoke dismisses.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ClearOperationAction implements Function0 {
    public final Function0 onDismiss;
    public final MutableState operationState;

    public ClearOperationAction(MutableState operationState, Function0 onDismiss) {
        this.onDismiss = onDismiss;
        this.operationState = operationState;
    }

    @Override
    public final Object invoke() {
        MutableState state = operationState;
        if (state.getValue() != null) {
            state.setValue(null);
        } else {
            onDismiss.invoke();
        }
        return Unit.INSTANCE;
    }
}
