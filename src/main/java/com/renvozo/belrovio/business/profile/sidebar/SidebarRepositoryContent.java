/*
 * Holds the inputs of one NotificationDetailScreen call: feed state, repository, category, open
 * and select callbacks, and modifier. It replays that call when invoked with a Composer. The
 * stored flags get bit 0 set and pass through updateChangedFlags, while the Integer argument is
 * ignored.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.sidebar.model.NotificationCategory;
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository;

import com.renvozo.belrovio.business.profile.sidebar.NotificationFeedState;

import kotlin.Unit;

public final class SidebarRepositoryContent implements kotlin.jvm.functions.Function2 {

    public final NotificationFeedState state;

    public final SidebarRepository repository;

    public final NotificationCategory category;

    public final kotlin.jvm.functions.Function0 onOpen;

    public final kotlin.jvm.functions.Function1 onSelect;

    public final Modifier modifier;

    public final int changedBits;

    public SidebarRepositoryContent(NotificationFeedState state, SidebarRepository repository, NotificationCategory category,
                                    kotlin.jvm.functions.Function0 onOpen, kotlin.jvm.functions.Function1 onSelect, Modifier modifier, int changedBits) {
        this.state = state;
        this.repository = repository;
        this.category = category;
        this.onOpen = onOpen;
        this.onSelect = onSelect;
        this.modifier = modifier;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        androidx.compose.runtime.Composer composer0 = (androidx.compose.runtime.Composer) p1;
        ((Integer) p2).intValue();
        int changed = RecomposeScopeImplKt.updateChangedFlags(changedBits | 1);
        // Arguments keep constructor order: state, repository and category, then the two callbacks
        // and the modifier. The Composer and adjusted flags come last.
        SidebarScreensKt.NotificationDetailScreen(state, repository, category, onOpen, onSelect, modifier, composer0, changed);
        return Unit.INSTANCE;
    }
}
