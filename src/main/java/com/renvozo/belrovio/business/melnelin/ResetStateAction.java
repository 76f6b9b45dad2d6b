/*
 * Click callback that writes into one MutableState and returns Unit. It does no other work.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class ResetStateAction implements Function0 {

    // 0 sets the state to false, any other mode clears it
    public final int mode;

    public final MutableState state;

    public ResetStateAction(MutableState state, int mode) {

        this.mode = mode;

        this.state = state;
    }

    @Override

    public final Object invoke() {

        switch (this.mode) {

            case 0:

                // Mode 0 leaves a non-null false in the state. Every other value of mode, negative
                // ones included, writes null.
                this.state.setValue(Boolean.FALSE);

                return kotlin.Unit.INSTANCE;

            default:

                this.state.setValue(null);

                return kotlin.Unit.INSTANCE;
        }
    }
}
