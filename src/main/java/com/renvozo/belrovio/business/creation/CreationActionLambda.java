/*
 * Holds four untyped values and an int kind, and its invoke runs one of two click actions chosen
 * by kind. Kind 0 reads the values as two transition states and two mutable states and closes a
 * sheet in place. Any other kind reads them as a coordinator, a source state, a navigation
 * controller and a callback, and gives the coordinator's login guard a CreationHomeAction. The
 * caller must pass values of the right types for the kind, because each branch casts them without
 * checking.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.animation.core.MutableTransitionState;
import androidx.compose.runtime.MutableState;

import com.renvozo.belrovio.business.main.navigation.AppCreationCoordinator;
import com.renvozo.belrovio.business.main.navigation.CreationHomeAction;
import com.renvozo.belrovio.business.main.navigation.NavigationController;
import com.renvozo.belrovio.business.creation.navigation.CreationSourceState;
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class CreationActionLambda implements Function0 {
    /**
     * Chooses the branch in invoke. Only 0 is tested; every other value, negative ones too, takes
     * the default branch.
     */
    public final int kind;
    /**
     * The four slots hold different types for each kind and are cast only inside invoke, so a
     * wrong type fails with ClassCastException when invoked, not when constructed.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public CreationActionLambda(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object first = this.first;
        Object second = this.second;
        Object third = this.third;
        Object fourth = this.fourth;
        switch (kind) {
            // Kind 0 closes the sheet with a null follow-up, so nothing runs after the dismissal:
            // the actions sheet's dismissSheet(null) over its scrim, sheet, requested and pending
            // states, where only the first request counts.
            case 0:
                // Boolean.TRUE.equals treats a null value the same as false, so a third state that
                // was never set still lets the close run. It is set to true before the transitions
                // change, so a repeat call returns early.
                if (!Boolean.TRUE.equals(((MutableState) third).getValue())) {
                    ((MutableState) third).setValue(true);
                    ((MutableState) fourth).setValue(null);
                    ((MutableTransitionState) first).setTargetState(false);
                    ((MutableTransitionState) second).setTargetState(false);
                }
                break;
            default:
                // In this branch the first slot must be an AppCreationCoordinator, because its
                // login guard is what runs the built action.
                AppCreationCoordinator coordinator = (AppCreationCoordinator) first;
                // The 0 passed here is fixed for this branch. The source state, controller and
                // callback come straight from the second, third and fourth slots.
                CreationHomeAction action = new CreationHomeAction(
                        (CreationSourceState) second, 0, (NavigationController) third, (Function0) fourth);
                // Runs the action once the user is logged in
                coordinator.getLoginGuard$belrovio().requireLogin(AppLoginTrigger.CREATION, action);
                break;
        }
        // Both branches end here and return Unit, which is what Function0 requires of invoke.
        return Unit.INSTANCE;
    }
}
