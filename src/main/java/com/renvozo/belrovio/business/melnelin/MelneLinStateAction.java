/*
 * Callback that writes to a Compose state holder according to variant.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MelneLinStateAction implements Function0 {
    public final int variant;
    public final MutableState state;

    public MelneLinStateAction(MutableState state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Variant 1 clears the state to null, while 0 and every other value set it to TRUE; for
        // example, variant 7 behaves like 0.
        switch (this.variant) {
            case 0:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 1:
                this.state.setValue(null);
                return Unit.INSTANCE;
            default:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
        }
    }
}
