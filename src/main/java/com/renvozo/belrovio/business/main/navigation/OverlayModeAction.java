package com.renvozo.belrovio.business.main.navigation;

import androidx.compose.animation.AnimatedContentScope;

import androidx.navigation3.runtime.NavBackStack;
import androidx.navigation3.runtime.NavKey;
import com.renvozo.belrovio.business.main.CommunitySearch;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * kind picks the action. 0 reports whether the overlay transition has settled, 1 pops the overlay
 * back stack, and any other value pops the controller to CommunitySearch. target's type must fit
 * kind.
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
                return AppOverlayNavigationHostKt$rememberOverlayTransitionDecorator$1$1$1$1.isTransitionSettled((AnimatedContentScope) this.target);
            case 1:
                {
                    BackStackNavigator backStackNavigator = (BackStackNavigator) this.target;
                    NavigationState navigationState = backStackNavigator.state;
                    NavBackStack backStack = navigationState.overlayBackStack;
                    NavKey destinationRemoveAt = null;
                    // Pops the top overlay unless a transition is running or only the root remains.
                    if (!navigationState.isOverlayTransitioning() && backStack.size() > 1) {
                        // Both flags are raised before the stack changes, so observers already see
                        // an animated transition in progress when the top entry disappears.
                        navigationState.overlayTransitionInProgress.setValue(Boolean.TRUE);
                        navigationState.overlayTransitionAnimated.setValue(Boolean.TRUE);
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
