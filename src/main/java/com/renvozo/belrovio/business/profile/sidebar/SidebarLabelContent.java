/*
 * Reruns CommunityShareTarget with a stored title, color and click callback when invoked with a
 * Composer. It replaces the Integer argument with the saved flags after setting bit 0.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

public final class SidebarLabelContent implements kotlin.jvm.functions.Function2 {

    public final String title;

    /**
     * The color is kept as a raw long and passed on unchanged, so no color object is built here.
     */
    public final long color;

    public final kotlin.jvm.functions.Function0 onClick;

    public final int changedBits;

    public SidebarLabelContent(String title, long color, kotlin.jvm.functions.Function0 onClick, int changedBits) {
        this.title = title;
        this.color = color;
        this.onClick = onClick;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        androidx.compose.runtime.Composer composer0 = (androidx.compose.runtime.Composer) p1;
        ((Integer) p2).intValue();
        int changed = RecomposeScopeImplKt.updateChangedFlags(changedBits | 1);
        SidebarScreensKt.CommunityShareTarget(title,color,onClick, composer0, changed);
        return Unit.INSTANCE;
    }
}
