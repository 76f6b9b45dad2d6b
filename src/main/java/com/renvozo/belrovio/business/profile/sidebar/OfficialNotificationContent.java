/*
 * Holds the inputs of one OfficialNotificationListScreen call: kind, repository, open and select
 * callbacks, item set and modifier. It calls that screen again with them when invoked with a
 * Composer. The flag word saved at construction, with bit 0 set, replaces the Integer argument.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository;

import java.util.Set;

import kotlin.Unit;

public final class OfficialNotificationContent implements kotlin.jvm.functions.Function2 {

    public final OfficialNotificationKind kind;

    public final SidebarRepository repository;

    public final kotlin.jvm.functions.Function0 onOpen;

    public final kotlin.jvm.functions.Function1 onSelect;

    public final Set items;

    public final Modifier modifier;

    public final int changedBits;

    public OfficialNotificationContent(OfficialNotificationKind kind, SidebarRepository repository,
                                       kotlin.jvm.functions.Function0 onOpen, kotlin.jvm.functions.Function1 onSelect,
                                       Set items, Modifier modifier, int changedBits) {
        this.kind = kind;
        this.repository = repository;
        this.onOpen = onOpen;
        this.onSelect = onSelect;
        this.items = items;
        this.modifier = modifier;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        androidx.compose.runtime.Composer composer0 = (androidx.compose.runtime.Composer) p1;
        ((Integer) p2).intValue();
        int changed = RecomposeScopeImplKt.updateChangedFlags(changedBits | 1);
        // Argument order matches the constructor, with the Composer and flags last.
        OfficialNotificationListScreenKt.OfficialNotificationListScreen(kind, repository, onOpen, onSelect, items,
                modifier, composer0, changed);
        return Unit.INSTANCE;
    }
}
