/*
 * Replays a MessageCenterOverview call when invoked with a Composer. It passes the stored unread
 * summary, title, item content, key set and action callback. The saved flag word with bit 0 set
 * stands in for the Integer argument.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.RecomposeScopeImplKt;

import dravozo.NotificationUnreadSummary;

import java.util.Set;

import kotlin.Unit;

public final class SidebarSectionContent implements kotlin.jvm.functions.Function2 {

    public final MessageCenterOverviewState v;

    public final NotificationUnreadSummary model;

    public final String title;

    public final kotlin.jvm.functions.Function3 itemContent;

    /**
     * Key set, passed fifth, after the item content lambda and before onAction.
     */
    public final Set keys;

    public final kotlin.jvm.functions.Function0 onAction;

    public final int changedBits;

    public SidebarSectionContent(MessageCenterOverviewState v, NotificationUnreadSummary model, String title, kotlin.jvm.functions.Function3 itemContent, Set keys, kotlin.jvm.functions.Function0 onAction, int changedBits) {
        this.v = v;
        this.model = model;
        this.title = title;
        this.itemContent = itemContent;
        this.keys = keys;
        this.onAction = onAction;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        androidx.compose.runtime.Composer composer0 = (androidx.compose.runtime.Composer) p1;
        ((Integer) p2).intValue();
        int changed = RecomposeScopeImplKt.updateChangedFlags(changedBits | 1);
        SidebarScreensKt.MessageCenterOverview(v, model, title, itemContent, keys,onAction, composer0, changed);
        return Unit.INSTANCE;
    }
}
