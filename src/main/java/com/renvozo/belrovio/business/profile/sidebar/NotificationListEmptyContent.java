/*
 * Composable body for the interaction notification list. It picks an empty-list message by
 * notification category, resolves it as a string resource, and then renders
 * InteractionNotificationFeed. The feed receives that message plus the stored repository, the four
 * content slots and the item set. When tracing is on, it opens two trace sections: the inner one
 * closes once the message is resolved, and the outer one closes after the feed. It skips to the
 * group end when the composer reports nothing to run.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.StringResources_androidKt;

import com.renvozo.belrovio.business.sidebar.model.NotificationCategory;
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository;

import java.util.Set;

import kotlin.Unit;

public final class NotificationListEmptyContent implements kotlin.jvm.functions.Function2 {

    public final NotificationCategory category;

    public final SidebarRepository repository;

    public final kotlin.jvm.functions.Function2 titleContent;

    public final kotlin.jvm.functions.Function2 listContent;

    public final kotlin.jvm.functions.Function2 emptyContent;

    public final kotlin.jvm.functions.Function2 actionContent;

    public final Set items;

    public NotificationListEmptyContent(NotificationCategory category, SidebarRepository repository, kotlin.jvm.functions.Function2 titleContent, kotlin.jvm.functions.Function2 listContent,
                                        kotlin.jvm.functions.Function2 emptyContent, kotlin.jvm.functions.Function2 actionContent, Set items) {
        this.category = category;
        this.repository = repository;
        this.titleContent = titleContent;
        this.listContent = listContent;
        this.emptyContent = emptyContent;
        this.actionContent = actionContent;
        this.items = items;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        androidx.compose.runtime.Composer cmp = (androidx.compose.runtime.Composer) p1;
        int i = ((Integer) p2).intValue();

        // When the low two bits equal 2, as with i = 2 or 6, the first argument is false.
        if (cmp.shouldExecute((i & 3) != 2, i & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1596917738, i, -1, "com.renvozo.belrovio.business.profile.sidebar.NotificationListScreen.<anonymous> (SidebarScreens.kt:262)");
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-127837338, 0, -1, "com.renvozo.belrovio.business.profile.sidebar.emptyText (SidebarScreens.kt:2202)");
            }
            int resId;
            // The category's ordinal is looked up in a mapping table. A mapped value of 6 selects
            // the follow message, 5 selects the unlock message, and every other value selects the
            // likes message. A null category throws on ordinal().
            switch (SidebarScreensKt.NotificationMappings.$EnumSwitchMapping$0[category.ordinal()]) {
                case 6:
                    resId = com.renvozo.belrovio.R.string.sidebar_notification_empty_follow;
                    break;
                case 5:
                    resId = com.renvozo.belrovio.R.string.sidebar_notification_empty_unlock;
                    break;
                default:
                    resId = com.renvozo.belrovio.R.string.sidebar_notification_empty_likes;
                    break;
            }
            String emptyText = StringResources_androidKt.stringResource(resId, cmp, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            // The resolved message fills the slot that NotificationSectionContent fills with its
            // stored title. The final integer is a fixed flag value and is not derived from i.
            SidebarScreensKt.InteractionNotificationFeed(category,
                    repository, emptyText, titleContent, listContent, emptyContent, actionContent,
                    items, cmp, 100663296);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            cmp.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
