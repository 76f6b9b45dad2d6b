package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.MutableIntState;

import functions.TwoArgFunction;
import functions.ZeroArgAction;

import kotlin.Unit;

/**
 * Acts only while show is false.
 */
public final class ConditionalStateAction implements ZeroArgAction {
    public final boolean show;
    public final int target;
    public final ZeroArgAction onMatch;
    public final TwoArgFunction onMismatch;
    public final MutableIntState counter;


    public ConditionalStateAction(boolean show, int target, ZeroArgAction onMatch, TwoArgFunction onMismatch, MutableIntState counter) {
        this.show = show;
        this.target = target;
        this.onMatch = onMatch;
        this.onMismatch = onMismatch;
        this.counter = counter;
    }

    @Override
    public final Object invoke() {
        // While show is true nothing runs. Otherwise, a counter equal to target calls onMatch
        // directly. A different positive count goes to onMismatch together with onMatch. Zero or a
        // negative count does nothing, unless target is itself that value.
        if (!this.show) {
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
