/*
 * One-argument callback that writes its argument into a MutableState.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

public final class StringStateSetter implements Function1 {

    public final MutableState state;

    public StringStateSetter(MutableState state) {

        this.state = state;
    }

    @Override

    public final Object invoke(Object value) {

        // A non-String argument fails the cast with ClassCastException. A null passes the cast and
        // is stored as null.
        this.state.setValue((String) value);

        return kotlin.Unit.INSTANCE;
    }
}
