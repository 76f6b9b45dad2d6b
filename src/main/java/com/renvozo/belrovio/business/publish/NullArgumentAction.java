/*
 * Adapts a one-argument callback to a zero-argument action: each invoke calls the wrapped
 * Function1 with null and returns Unit.
 */
package com.renvozo.belrovio.business.publish;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class NullArgumentAction implements Function0 {
    public final Function1 callback;

    public NullArgumentAction(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        this.callback.invoke(null);
        return Unit.INSTANCE;
    }
}
