package com.renvozo.belrovio.business.main.navigation;

import com.renvozo.belrovio.business.main.MyCreations;
import com.renvozo.belrovio.business.main.PurchasedPatterns;
import functions.ZeroArgAction;
import kotlin.Unit;

/**
 * Pops to a fixed destination: PurchasedPatterns for kind 0, MyCreations otherwise. action runs
 * only when popTo returns true, and is skipped on false.
 */
public final class MembershipGatedAction implements ZeroArgAction {
    public final int kind;
    public final NavigationController navigationController;
    public final ZeroArgAction action;

    public MembershipGatedAction(NavigationController navigationController, ZeroArgAction action, int kind) {
        this.kind = kind;
        this.navigationController = navigationController;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                if (this.navigationController.popTo(PurchasedPatterns.INSTANCE)) {
                    this.action.invoke();
                }
                return Unit.INSTANCE;
            default:
                if (this.navigationController.popTo(MyCreations.INSTANCE)) {
                    this.action.invoke();
                }
                return Unit.INSTANCE;
        }
    }
}
