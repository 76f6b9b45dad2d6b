/*
 * Click handler that forwards its stored notification to a one-argument callback only for the
 * FOLLOW_BACK action. Any other action, including null, makes the click do nothing.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import dravozo.UserNotification;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

public final class FollowBackClickAction implements Function0 {
    public final FollowNotificationAction action;
    public final Function1 onClick;
    public final UserNotification notification;

    public FollowBackClickAction(FollowNotificationAction followNotificationAction, Function1 onClick, UserNotification userNotification) {
        this.action = followNotificationAction;
        this.onClick = onClick;
        this.notification = userNotification;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Identity comparison on the enum constant. With any other constant the callback is
        // skipped and Unit is still returned.
        if (this.action == FollowNotificationAction.FOLLOW_BACK) {
            this.onClick.invoke(this.notification);
        }
        return kotlin.Unit.INSTANCE;
    }
}
