package com.renvozo.belrovio.business.publish;

import functions.OneArgFunction;
import functions.ZeroArgAction;
import kotlin.Unit;

/**
 * Adapts a one-argument callback to a no-argument action by always passing null, so the callback
 * must accept null.
 */
public final class NullArgumentAction implements ZeroArgAction {
    public final OneArgFunction callback;

    public NullArgumentAction(OneArgFunction oneArgFunction) {
        this.callback = oneArgFunction;
    }

    @Override
    public final Object invoke() {
        this.callback.invoke(null);
        return Unit.INSTANCE;
    }
}
