/*
 * Replays one InteractionNotificationFeed call whenever it is invoked with a Composer. The
 * replayed values are a stored title, repository, category, four content slots and item set. Only
 * the stored flag word is used, after bit 0 is set and updateChangedFlags runs. The Integer
 * argument has no effect.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.RecomposeScopeImplKt;

import com.renvozo.belrovio.business.sidebar.model.NotificationCategory;
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository;

import java.util.Set;

import kotlin.Unit;

public final class NotificationSectionContent implements kotlin.jvm.functions.Function2 {

    public final NotificationCategory category;

    public final SidebarRepository repository;

    /**
     * Third argument of InteractionNotificationFeed. NotificationListEmptyContent fills the same
     * slot with its category-specific empty message.
     */
    public final String title;

    public final kotlin.jvm.functions.Function2 headerContent;

    public final kotlin.jvm.functions.Function2 bodyContent;

    public final kotlin.jvm.functions.Function2 footerContent;

    public final kotlin.jvm.functions.Function2 actionContent;

    public final Set items;

    public final int changedBits;

    public NotificationSectionContent(NotificationCategory category, SidebarRepository repository, String title,
                                      kotlin.jvm.functions.Function2 headerContent, kotlin.jvm.functions.Function2 bodyContent, kotlin.jvm.functions.Function2 footerContent, kotlin.jvm.functions.Function2 actionContent, Set items, int changedBits) {
        this.category = category;
        this.repository = repository;
        this.title = title;
        this.headerContent = headerContent;
        this.bodyContent = bodyContent;
        this.footerContent = footerContent;
        this.actionContent = actionContent;
        this.items = items;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        androidx.compose.runtime.Composer composer0 = (androidx.compose.runtime.Composer) p1;
        ((Integer) p2).intValue();
        // Example: a stored 2 becomes 3 before it is normalized.
        int changed = RecomposeScopeImplKt.updateChangedFlags(changedBits | 1);
        SidebarScreensKt.InteractionNotificationFeed(category, repository, title, headerContent, bodyContent, footerContent,
                actionContent, items, composer0, changed);
        return Unit.INSTANCE;
    }
}
