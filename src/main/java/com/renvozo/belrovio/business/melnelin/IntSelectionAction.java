/*
 * Callback that compares the current value of an int state with an expected index; on a match it
 * runs onMatch, otherwise it passes the current value to onMismatch.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.IntState;
import androidx.compose.runtime.MutableIntState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class IntSelectionAction implements Function0 {
    public final int expectedIndex;
    public final Function0 onMatch;

    public final Function1 onMismatch;
    public final MutableIntState indexState;

    public IntSelectionAction(int expectedIndex, Function0 onMatch, Function1 onMismatch, MutableIntState indexState) {
        this.expectedIndex = expectedIndex;
        this.onMatch = onMatch;
        this.onMismatch = onMismatch;
        this.indexState = indexState;
    }

    @Override
    public final Object invoke() {
        // The state is read again in the else branch. With expectedIndex 2 and a state of 5,
        // onMismatch receives 5.
        if (((IntState)this.indexState).getIntValue() == this.expectedIndex) {
            this.onMatch.invoke();
        } else {
            final Integer value = ((IntState)this.indexState).getIntValue();
            this.onMismatch.invoke(value);
        }
        return Unit.INSTANCE;
    }
}
