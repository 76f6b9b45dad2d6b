/*
 * Callback that clears a Compose state holder by writing null into it.
 */
package com.renvozo.belrovio.business.community.detail;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ClearStateAction implements Function0 {
    public final int variant;

    public final MutableState state;

    public ClearStateAction(MutableState state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // The variant 0 branch and every other variant both write null, so the result is the same
        // whatever variant the caller passes.
        switch (this.variant) {
            default: {
                this.state.setValue(null);
                return Unit.INSTANCE;
            }
            case 0: {
                this.state.setValue(null);
                return Unit.INSTANCE;
            }
        }
    }
}
