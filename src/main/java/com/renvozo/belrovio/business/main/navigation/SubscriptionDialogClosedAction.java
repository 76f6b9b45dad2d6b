package com.renvozo.belrovio.business.main.navigation;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SubscriptionDialogClosedAction implements Function0 {
    public final androidx.fragment.app.q fragmentActivity;
    public final AppMembershipCoordinator coordinator;

    public SubscriptionDialogClosedAction(AppMembershipCoordinator appMembershipCoordinator, androidx.fragment.app.q fragmentActivity) {
        this.coordinator = appMembershipCoordinator;
        this.fragmentActivity = fragmentActivity;
    }

    @Override
    public final Object invoke() {
        AppMembershipCoordinator appMembershipCoordinator = coordinator;
        // The scope is read from the coordinator when invoked, not captured at construction, so
        // the job runs in whatever scope the coordinator holds then.
        kotlinx.coroutines.g_2.c(appMembershipCoordinator.scope, null, null, new AppMembershipCoordinator$handleSubscriptionDialogClosed$1(appMembershipCoordinator, fragmentActivity, null, null), 3);
        return Unit.INSTANCE;
    }
}
