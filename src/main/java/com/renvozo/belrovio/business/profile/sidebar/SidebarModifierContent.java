/*
 * Captures a repository, back callback and modifier, so that invoking it with a Composer calls
 * joinCommunityScreen again with them. The flag word from construction is used with bit 0 set. The
 * Integer argument is only unboxed.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository;

import kotlin.Unit;

public final class SidebarModifierContent implements kotlin.jvm.functions.Function2 {

    public final SidebarRepository repository;

    public final kotlin.jvm.functions.Function0 onBack;

    public final Modifier modifier;

    public final int changedBits;

    public SidebarModifierContent(SidebarRepository repository, kotlin.jvm.functions.Function0 onBack, Modifier modifier, int changedBits) {
        this.repository = repository;
        this.onBack = onBack;
        this.modifier = modifier;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        androidx.compose.runtime.Composer composer0 = (androidx.compose.runtime.Composer) p1;
        ((Integer) p2).intValue();
        // Example: a stored 6 becomes 7 before updateChangedFlags.
        int changed = RecomposeScopeImplKt.updateChangedFlags(changedBits | 1);
        SidebarScreensKt.joinCommunityScreen(repository, onBack, modifier, composer0, changed);
        return Unit.INSTANCE;
    }
}
