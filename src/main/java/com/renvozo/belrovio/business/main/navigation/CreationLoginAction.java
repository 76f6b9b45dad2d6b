/*
 * Callback that asks the creation coordinator's login guard to run creation-home navigation under
 * the CREATION login trigger. The guard receives the prepared action and decides whether and when
 * it runs.
 */
package com.renvozo.belrovio.business.main.navigation;

import com.renvozo.belrovio.business.creation.generation.CreationHomeNavigationAction;
import com.renvozo.belrovio.business.creation.navigation.CreationSourceState;
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CreationLoginAction implements Function0 {
    public final AppCreationCoordinator coordinator;
    public final CreationSourceState creationNavigation;
    /**
     * Reached only through the built action, never called directly by this class.
     */
    public final Function0 onComplete;
    public final NavigationController navigation;

    public CreationLoginAction(AppCreationCoordinator appCreationCoordinator, CreationSourceState creationSourceState, NavigationController navigationController, Function0 onComplete) {
        this.coordinator = appCreationCoordinator;
        this.creationNavigation = creationSourceState;
        this.navigation = navigationController;
        this.onComplete = onComplete;
    }

    @Override
    public final Object invoke() {
        // Nothing navigates directly here. The action built from source state, controller and
        // onComplete is handed to loginGuard.requireLogin under the CREATION trigger.
        CreationHomeNavigationAction onSuccess = new CreationHomeNavigationAction(creationNavigation, navigation, onComplete);
        // invoke returns straight after the request, so callers cannot assume that navigation or
        // onComplete has happened by then.
        coordinator.getLoginGuard$belrovio().requireLogin(AppLoginTrigger.CREATION, onSuccess);
        return Unit.INSTANCE;
    }
}
