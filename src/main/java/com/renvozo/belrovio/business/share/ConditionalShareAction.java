/*
 * Wraps a callback so that it runs only while the captured flag is false. With the flag true,
 * invoke returns Unit without calling it.
 */
package com.renvozo.belrovio.business.share;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConditionalShareAction implements Function0 {
    public final Function0 action;
    public final boolean enabled;

    @Override
    public final Object invoke() {
        // The flag is fixed at construction, so a changed flag needs a new instance.
        if (!this.enabled) {
            this.action.invoke();
        }
        return Unit.INSTANCE;
    }

    public ConditionalShareAction(boolean enabled, Function0 action) {
        this.enabled = enabled;
        this.action = action;
    }
}
