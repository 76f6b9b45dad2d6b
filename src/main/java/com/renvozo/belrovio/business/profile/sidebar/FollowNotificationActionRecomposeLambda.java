/*
 * Stores an action, a following flag and a click callback, and repeats a
 * FollowNotificationActionButton call with them each time it is invoked with a Composer.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class FollowNotificationActionRecomposeLambda implements Function2 {
    public final FollowNotificationAction action;
    public final boolean isFollowing;
    public final Function0 onClick;
    public final int changedFlags;

    public FollowNotificationActionRecomposeLambda(FollowNotificationAction followNotificationAction, boolean z, Function0 zeroArgAction, int i) {
        this.action = followNotificationAction;
        this.isFollowing = z;
        this.onClick = zeroArgAction;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // The arguments keep the constructor's order, and onClick is forwarded without any check
        // of action or isFollowing here. The flags gain their lowest bit before
        // updateChangedFlags, so a saved 2 is handed in as 3.
        SidebarScreensKt.FollowNotificationActionButton(this.action, this.isFollowing, this.onClick, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return kotlin.Unit.INSTANCE;
    }
}
