package com.renvozo.belrovio.business.profile.sidebar;

import dravozo.UserNotification;

import functions.OneArgFunction;
import functions.ZeroArgAction;

/**
 * Click handler for a follow notification button. It forwards the notification only for one kind
 * of action.
 */
public final class FollowBackClickAction implements ZeroArgAction {
    public final FollowNotificationAction action;
    public final OneArgFunction onClick;
    public final UserNotification notification;

    public FollowBackClickAction(FollowNotificationAction followNotificationAction, OneArgFunction oneArgFunction, UserNotification userNotification) {
        this.action = followNotificationAction;
        this.onClick = oneArgFunction;
        this.notification = userNotification;
    }

    @Override // functions.ZeroArgAction
    public final Object invoke() {
        // Only FOLLOW_BACK reaches onClick. Any other action makes the click a no-op.
        if (this.action == FollowNotificationAction.FOLLOW_BACK) {
            this.onClick.invoke(this.notification);
        }
        return kotlin.Unit.INSTANCE;
    }
}
