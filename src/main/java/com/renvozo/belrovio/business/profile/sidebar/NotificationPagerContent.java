/*
 * Captures the arguments of one NotificationListScreen call: category, repository, back callback,
 * four content slots, item set and modifier. Invoking it with a Composer runs that screen again
 * with the same values. Its single flag word gets bit 0 set and is normalized by
 * updateChangedFlags. The Integer argument is unboxed and ignored.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.sidebar.model.NotificationCategory;
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository;

import java.util.Set;

import kotlin.Unit;

public final class NotificationPagerContent implements kotlin.jvm.functions.Function2 {

    public final NotificationCategory category;

    public final SidebarRepository repository;

    public final kotlin.jvm.functions.Function0 onBack;

    public final kotlin.jvm.functions.Function2 topBar;

    public final kotlin.jvm.functions.Function2 headerContent;

    public final kotlin.jvm.functions.Function2 bodyContent;

    public final kotlin.jvm.functions.Function2 footerContent;

    public final Set items;

    public final Modifier modifier;

    /**
     * Flag word from the original call. For example, a stored 0 reaches updateChangedFlags as 1.
     */
    public final int changedBits;

    public NotificationPagerContent(NotificationCategory category, SidebarRepository repository, kotlin.jvm.functions.Function0 onBack, kotlin.jvm.functions.Function2 topBar,
                                    kotlin.jvm.functions.Function2 headerContent, kotlin.jvm.functions.Function2 bodyContent, kotlin.jvm.functions.Function2 footerContent, Set items, Modifier modifier, int changedBits) {
        this.category = category;
        this.repository = repository;
        this.onBack = onBack;
        this.topBar = topBar;
        this.headerContent = headerContent;
        this.bodyContent = bodyContent;
        this.footerContent = footerContent;
        this.items = items;
        this.modifier = modifier;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        androidx.compose.runtime.Composer composer0 = (androidx.compose.runtime.Composer) p1;
        ((Integer) p2).intValue();
        int changed = RecomposeScopeImplKt.updateChangedFlags(changedBits | 1);
        // Stored values go in constructor order, followed by the Composer and the adjusted flags.
        SidebarScreensKt.NotificationListScreen(category, repository, onBack, topBar,headerContent, bodyContent, footerContent, items, modifier, composer0, changed);
        return Unit.INSTANCE;
    }
}
