/*
 * Reruns InviteCodeInput with a stored text and selection callback when invoked with a Composer.
 * The saved flags, with bit 0 set, are used in place of the Integer argument.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

public final class SidebarHeaderContent implements kotlin.jvm.functions.Function2 {

    public final String text;

    public final kotlin.jvm.functions.Function1 onSelect;

    public final int changedBits;

    /**
     * Unlike the field order, the constructor takes changedBits first, then text and onSelect.
     */
    public SidebarHeaderContent(int changedBits, String text, kotlin.jvm.functions.Function1 onSelect) {
        this.text = text;
        this.onSelect = onSelect;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        androidx.compose.runtime.Composer composer0 = (androidx.compose.runtime.Composer) p1;
        ((Integer) p2).intValue();
        int changed = RecomposeScopeImplKt.updateChangedFlags(changedBits | 1);
        SidebarScreensKt.InviteCodeInput(text,onSelect, composer0, changed);
        return Unit.INSTANCE;
    }
}
