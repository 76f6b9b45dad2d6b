/*
 * Keeps the arguments of one NotificationItems call and replays that call when invoked with a
 * Composer. The stored arguments are the category, item state, selected and notification id sets,
 * header and empty-state content, and the click, dismiss and clear-all callbacks. The presentation
 * and tab are stored as well. The Integer argument is ignored. Both stored flag words are
 * normalized by updateChangedFlags, the first after its low bit is set.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.RecomposeScopeImplKt;

import com.renvozo.belrovio.business.sidebar.model.NotificationCategory;

import java.util.Set;

import kotlin.Unit;

public final class NotificationCategoryContent implements kotlin.jvm.functions.Function2 {

    public final NotificationCategory category;

    public final NotificationItemsState state;

    /**
     * Passed third to NotificationItems. It is kept separate from notificationIds, which is passed
     * seventh.
     */
    public final Set selectedIds;

    public final kotlin.jvm.functions.Function2 header;

    public final kotlin.jvm.functions.Function2 emptyContent;

    public final kotlin.jvm.functions.Function1 onItemClick;

    public final Set notificationIds;

    public final kotlin.jvm.functions.Function0 onDismiss;

    public final kotlin.jvm.functions.Function0 onClearAll;

    public final NotificationPresentation presentation;

    public final NoticeTab tab;

    public final int changedBits;

    public final int changedBits2;

    public NotificationCategoryContent(NotificationCategory category, NotificationItemsState state, Set selectedIds, kotlin.jvm.functions.Function2 header, kotlin.jvm.functions.Function2 emptyContent, kotlin.jvm.functions.Function1 onItemClick, Set notificationIds, kotlin.jvm.functions.Function0 onDismiss, kotlin.jvm.functions.Function0 onClearAll, NotificationPresentation presentation, NoticeTab tab, int changedBits, int changedBits2) {
        this.category = category;
        this.state = state;
        this.selectedIds = selectedIds;
        this.header = header;
        this.emptyContent = emptyContent;
        this.onItemClick = onItemClick;
        this.notificationIds = notificationIds;
        this.onDismiss = onDismiss;
        this.onClearAll = onClearAll;
        this.presentation = presentation;
        this.tab = tab;
        this.changedBits = changedBits;
        this.changedBits2 = changedBits2;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        androidx.compose.runtime.Composer composer0 = (androidx.compose.runtime.Composer) p1;
        ((Integer) p2).intValue();
        // Example: changedBits 4 becomes 5 before normalizing, while changedBits2 is normalized
        // without that bit.
        int changed1 = RecomposeScopeImplKt.updateChangedFlags(changedBits | 1);
        int changed2 = RecomposeScopeImplKt.updateChangedFlags(changedBits2);
        // The Composer and both flag words follow the eleven stored values, in this order.
        SidebarScreensKt.NotificationItems(category,state, selectedIds, header, emptyContent, onItemClick, notificationIds,
                onDismiss, onClearAll, presentation, tab, composer0, changed1, changed2);
        return Unit.INSTANCE;
    }
}
