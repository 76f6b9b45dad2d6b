package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

/**
 * Re-invokes InviteCodeCard with the captured label and the two actions.
 */
public final class SidebarButtonContent implements functions.TwoArgFunction {

    public final String label;

    public final functions.ZeroArgAction onConfirm;

    public final functions.ZeroArgAction onCancel;

    public final int changedBits;

    public SidebarButtonContent(String label, functions.ZeroArgAction onConfirm, functions.ZeroArgAction onCancel, int changedBits) {
        this.label = label;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        androidx.compose.runtime.Composer composer0 = (androidx.compose.runtime.Composer) p1;
        ((Integer) p2).intValue();
        // Bit 0 forces the re-run whatever p2 holds.
        int changed = RecomposeScopeImplKt.updateChangedFlags(changedBits | 1);
        SidebarScreensKt.InviteCodeCard(label,onConfirm,onCancel, composer0, changed);
        return Unit.INSTANCE;
    }
}
