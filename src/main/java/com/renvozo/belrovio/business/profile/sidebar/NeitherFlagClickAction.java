/*
 * Click guard that runs the wrapped action only when both stored flags are false. If either flag
 * is true, the click does nothing and still returns Unit.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import kotlin.jvm.functions.Function0;

public final class NeitherFlagClickAction implements Function0 {
    public final boolean isBlocked;
    public final boolean isDisabled;
    public final Function0 action;

    /**
     * The constructor takes the action first, then isBlocked, then isDisabled.
     */
    public NeitherFlagClickAction(Function0 action, boolean z, boolean z2) {
        this.isBlocked = z;
        this.isDisabled = z2;
        this.action = action;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        if (!this.isBlocked && !this.isDisabled) {
            this.action.invoke();
        }
        return kotlin.Unit.INSTANCE;
    }
}
