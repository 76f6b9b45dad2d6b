/*
 * Stores the arguments of one invitePersonRow call and repeats that call with them each time it is
 * invoked with a Composer as its first argument.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class BadgeRecomposeLambda implements Function2 {
    public final String title;
    public final String subtitle;
    public final int badgeCount;
    public final String actionLabel;
    public final Function0 onClick;
    public final int changedFlags;

    public BadgeRecomposeLambda(String str, String str2, int i, String str3, Function0 onClick, int i2) {
        this.title = str;
        this.subtitle = str2;
        this.badgeCount = i;
        this.actionLabel = str3;
        this.onClick = onClick;
        this.changedFlags = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The saved flags get their lowest bit set before updateChangedFlags, so a saved value of
        // 6 is handed in as 7. Every other argument is the value given to the constructor, in the
        // same order.
        SidebarScreensKt.invitePersonRow(this.title, this.subtitle, this.badgeCount, this.actionLabel, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return kotlin.Unit.INSTANCE;
    }
}
