/*
 * Navigates the controller to a fixed destination and runs the stored action only when navigate
 * returns true.
 */
package com.renvozo.belrovio.business.main.navigation;

import com.renvozo.belrovio.business.main.MyCreations;
import com.renvozo.belrovio.business.main.PurchasedPatterns;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class MembershipGatedAction implements Function0 {
    public final int kind;
    public final NavigationController navigationController;
    public final Function0 action;

    public MembershipGatedAction(NavigationController navigationController, Function0 action, int kind) {
        this.kind = kind;
        this.navigationController = navigationController;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // Kind 0 targets PurchasedPatterns; every other value, such as the 1 passed by
        // CreationLoginAction2, targets MyCreations. If navigate returns false the action is
        // skipped and Unit is still returned.
        switch (this.kind) {
            case 0:
                if (this.navigationController.navigate(PurchasedPatterns.INSTANCE)) {
                    this.action.invoke();
                }
                return Unit.INSTANCE;
            default:
                if (this.navigationController.navigate(MyCreations.INSTANCE)) {
                    this.action.invoke();
                }
                return Unit.INSTANCE;
        }
    }
}
