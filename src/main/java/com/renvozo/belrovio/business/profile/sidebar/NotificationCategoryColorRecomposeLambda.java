/*
 * Stores a category, notification, color and click callback, and repeats a MessageOverviewRow call
 * for that notification each time it is invoked with a Composer.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.renvozo.belrovio.business.sidebar.model.NotificationCategory;

import dravozo.UserNotification;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class NotificationCategoryColorRecomposeLambda implements Function2 {
    public final NotificationCategory category;
    public final UserNotification notification;
    public final long color;
    public final Function0 onClick;
    public final int changedFlags;

    public NotificationCategoryColorRecomposeLambda(NotificationCategory notificationCategory, UserNotification userNotification, long j, Function0 onClick, int i) {
        this.category = notificationCategory;
        this.notification = userNotification;
        this.color = j;
        this.onClick = onClick;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // Arguments follow the constructor order, with the Composer cast from the first invoke
        // argument; any other object there throws ClassCastException. The saved flags gain their
        // lowest bit before updateChangedFlags, so 4 becomes 5.
        SidebarScreensKt.MessageOverviewRow(this.category, this.notification, this.color, this.onClick, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return kotlin.Unit.INSTANCE;
    }
}
