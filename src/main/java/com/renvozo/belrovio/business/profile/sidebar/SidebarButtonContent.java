/*
 * Reruns InviteCodeCard with a stored label and confirm and cancel callbacks when invoked with a
 * Composer. It uses the saved flag word with bit 0 set instead of the Integer it receives.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

public final class SidebarButtonContent implements kotlin.jvm.functions.Function2 {

    public final String label;

    public final kotlin.jvm.functions.Function0 onConfirm;

    public final kotlin.jvm.functions.Function0 onCancel;

    public final int changedBits;

    public SidebarButtonContent(String label, kotlin.jvm.functions.Function0 onConfirm, kotlin.jvm.functions.Function0 onCancel, int changedBits) {
        this.label = label;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        androidx.compose.runtime.Composer composer0 = (androidx.compose.runtime.Composer) p1;
        ((Integer) p2).intValue();
        int changed = RecomposeScopeImplKt.updateChangedFlags(changedBits | 1);
        // onConfirm goes before onCancel, matching the constructor order.
        SidebarScreensKt.InviteCodeCard(label,onConfirm,onCancel, composer0, changed);
        return Unit.INSTANCE;
    }
}
