/*
 * Stores a category, a notification, three one-argument callbacks and an unread flag, and repeats
 * an InteractionNotificationRow call with them each time it is invoked with a Composer.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.renvozo.belrovio.business.sidebar.model.NotificationCategory;

import dravozo.UserNotification;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class NotificationCategoryRecomposeLambda implements Function2 {
    public final NotificationCategory category;
    public final UserNotification notification;
    public final Function1 onRead;
    public final Function1 onDismiss;
    public final Function1 onOpen;
    public final boolean unread;
    public final int changedFlags;

    /**
     * The three Function1 arguments are stored as onRead, onDismiss and onOpen, in that order.
     * They share one type, so swapped arguments still compile and swap which handler runs.
     */
    public NotificationCategoryRecomposeLambda(NotificationCategory notificationCategory, UserNotification userNotification, Function1 oneArgFunction, Function1 oneArgFunction2, Function1 oneArgFunction3, boolean z, int i) {
        this.category = notificationCategory;
        this.notification = userNotification;
        this.onRead = oneArgFunction;
        this.onDismiss = oneArgFunction2;
        this.onOpen = oneArgFunction3;
        this.unread = z;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // The callbacks are passed in the order they were stored, followed by unread, the Composer
        // and the flags with their lowest bit set.
        SidebarScreensKt.InteractionNotificationRow(this.category, this.notification, this.onRead, this.onDismiss, this.onOpen, this.unread, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return kotlin.Unit.INSTANCE;
    }
}
