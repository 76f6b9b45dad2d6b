/*
 * Callback that starts the membership coordinator's subscription-dialog-closed coroutine for the
 * captured fragment activity.
 */
package com.renvozo.belrovio.business.main.navigation;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SubscriptionDialogClosedAction implements Function0 {
    public final androidx.fragment.app.FragmentActivity fragmentActivity;
    public final AppMembershipCoordinator coordinator;

    public SubscriptionDialogClosedAction(AppMembershipCoordinator appMembershipCoordinator, androidx.fragment.app.FragmentActivity fragmentActivity) {
        this.coordinator = appMembershipCoordinator;
        this.fragmentActivity = fragmentActivity;
    }

    @Override
    public final Object invoke() {
        AppMembershipCoordinator appMembershipCoordinator = coordinator;
        // The coroutine runs in the coordinator's own scope, so its lifetime follows the
        // coordinator rather than the caller; the two trailing nulls fill the body's remaining
        // parameters.
        kotlinx.coroutines.BuildersKt.launch(appMembershipCoordinator.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AppMembershipCoordinator$handleSubscriptionDialogClosed$1(appMembershipCoordinator, fragmentActivity, null, null));
        return Unit.INSTANCE;
    }
}
