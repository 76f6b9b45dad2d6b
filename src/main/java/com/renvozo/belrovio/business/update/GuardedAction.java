package com.renvozo.belrovio.business.update;

import kotlin.Unit;

/** 包装 action：suppressed 为 true 时不执行原 action。 */
public final class GuardedAction implements ud.a_2 {
    public final boolean suppressed;
    public final ud.a_2 action;

    public GuardedAction(boolean suppressed, ud.a_2 action) {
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
