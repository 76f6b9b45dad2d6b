package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import dravozo.UserNotification;

import functions.TwoArgFunction;
import functions.ZeroArgAction;

/**
 * Restart lambda for MessageActivityCard. It keeps the notification, color, click action and
 * modifier from the last call.
 */
public final class NotificationItemRecomposeLambda implements TwoArgFunction {
    public final UserNotification notification;
    public final long color;
    public final ZeroArgAction onClick;
    public final Modifier modifier;
    public final int changedFlags;

    public NotificationItemRecomposeLambda(UserNotification userNotification, long j, ZeroArgAction zeroArgAction, Modifier modifier, int i) {
        this.notification = userNotification;
        this.color = j;
        this.onClick = zeroArgAction;
        this.modifier = modifier;
        this.changedFlags = i;
    }

    @Override // functions.TwoArgFunction
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The changed flags get bit 0 forced so the card always runs on restart. Argument order
        // must match MessageActivityCard.
        SidebarScreensKt.MessageActivityCard(this.notification, this.color, this.onClick, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return kotlin.Unit.INSTANCE;
    }
}
