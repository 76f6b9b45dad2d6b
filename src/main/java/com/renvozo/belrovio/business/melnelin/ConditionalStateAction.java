/*
 * Acts only while show is false, comparing the shared counter with target to choose between two
 * callbacks.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.MutableIntState;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class ConditionalStateAction implements Function0 {
    public final boolean show;
    public final int target;
    public final Function0 onMatch;
    public final Function2 onMismatch;
    public final MutableIntState counter;


    public ConditionalStateAction(boolean show, int target, Function0 onMatch, Function2 onMismatch, MutableIntState counter) {
        this.show = show;
        this.target = target;
        this.onMatch = onMatch;
        this.onMismatch = onMismatch;
        this.counter = counter;
    }

    @Override
    public final Object invoke() {
        if (!this.show) {
            // Equal counts call onMatch. A positive mismatch hands the count and onMatch to
            // onMismatch, so target 3 with counter 2 calls onMismatch(2, onMatch), and a counter
            // of zero or less that differs from target does nothing.
            if (this.counter.getIntValue() == this.target) {
                this.onMatch.invoke();
            } else if (this.counter.getIntValue() > 0) {
                Integer count = Integer.valueOf(this.counter.getIntValue());
                this.onMismatch.invoke(count, this.onMatch);
            }
        }
        return Unit.INSTANCE;
    }
}
