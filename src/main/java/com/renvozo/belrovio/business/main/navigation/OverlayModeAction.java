package com.renvozo.belrovio.business.main.navigation;

import androidx.navigation3.runtime.NavBackStack;
import androidx.navigation3.runtime.NavKey;
import com.renvozo.belrovio.business.main.CommunitySearch;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * kind picks the action. 1 pops the overlay back stack, and any other value but 0 navigates the
 * controller to CommunitySearch. target's type must fit kind. Kind 0 reported whether the overlay
 * transition had settled through the compiler's class
 * {@code AppOverlayNavigationHostKt$rememberOverlayTransitionDecorator$1$1$1$1}, which no file
 * holds; nothing builds it.
 */
public final class OverlayModeAction implements Function0 {
    public final int kind;
    public final Object target;

    public OverlayModeAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                throw new kotlin.NoWhenBranchMatchedException();
            case 1:
                {
                    BackStackNavigator backStackNavigator = (BackStackNavigator) this.target;
                    NavigationState navigationState = backStackNavigator.getState();
                    NavBackStack backStack = navigationState.getOverlayBackStack();
                    NavKey destinationRemoveAt = null;
                    // Pops the top overlay unless a transition is running or only the root remains.
                    if (!navigationState.isOverlayTransitioning() && backStack.size() > 1) {
                        // Both flags are raised before the stack changes, so observers already see
                        // an animated transition in progress when the top entry disappears.
                        navigationState.getOverlayTransitionInProgress().setValue(Boolean.TRUE);
                        navigationState.getOverlayTransitionAnimated().setValue(Boolean.TRUE);
                        // Index 0 is never removed, so the root destination always stays on the
                        // stack.
                        int lastIndex = kotlin.collections.CollectionsKt.getLastIndex(backStack);
                        if (1 <= lastIndex && lastIndex <= kotlin.collections.CollectionsKt.getLastIndex(backStack)) {
                            destinationRemoveAt = backStack.remove(lastIndex);
                        }
                    }
                    // A refused pop sets no flags and dispatches nothing. Only a destination
                    // actually removed is dispatched.
                    if (destinationRemoveAt != null) {
                        backStackNavigator.release(destinationRemoveAt);
                    }
                    return Unit.INSTANCE;
                }
            default:
                ((NavigationController) this.target).navigate(CommunitySearch.INSTANCE);
                return Unit.INSTANCE;
        }
    }
}
