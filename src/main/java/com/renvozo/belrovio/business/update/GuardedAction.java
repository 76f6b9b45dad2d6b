/*
 * Wraps a no-argument callback behind a flag fixed at construction; invoke returns Unit.INSTANCE
 * whether or not the wrapped action ran, and discards whatever that action returned.
 */
package com.renvozo.belrovio.business.update;

import kotlin.Unit;

/** 包装 action：suppressed 为 true 时不执行原 action。 */
public final class GuardedAction implements kotlin.jvm.functions.Function0 {
    public final boolean suppressed;
    public final kotlin.jvm.functions.Function0 action;

    public GuardedAction(boolean suppressed, kotlin.jvm.functions.Function0 action) {
        this.suppressed = suppressed;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        if (!this.suppressed) {
            this.action.invoke();
        }
        return Unit.INSTANCE;
    }
}
