/*
 * Stores a notification, color, click callback and modifier, and repeats a MessageActivityCard
 * call with them each time it is invoked with a Composer.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import dravozo.UserNotification;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class NotificationItemRecomposeLambda implements Function2 {
    public final UserNotification notification;
    public final long color;
    public final Function0 onClick;
    public final Modifier modifier;
    public final int changedFlags;

    public NotificationItemRecomposeLambda(UserNotification userNotification, long j, Function0 zeroArgAction, Modifier modifier, int i) {
        this.notification = userNotification;
        this.color = j;
        this.onClick = zeroArgAction;
        this.modifier = modifier;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Arguments keep the constructor's order, and the Composer comes from the first invoke
        // argument. The flags have their lowest bit set before updateChangedFlags, so a saved 2
        // becomes 3.
        SidebarScreensKt.MessageActivityCard(this.notification, this.color, this.onClick, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return kotlin.Unit.INSTANCE;
    }
}
