/*
 * Stores one PermissionRow call's icon, title, granted state, request callback and enabled flag so
 * that the row can be recomposed by itself. invoke forwards these values unchanged, with the
 * Composer it receives, to PermissionsComposablesKt.PermissionRow.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

public final class PermissionRowUpdate implements kotlin.jvm.functions.Function2 {
    /**
     * iconRes and titleRes are plain ints handed straight to PermissionRow, and no range or
     * validity check happens here.
     */
    public final int iconRes;
    public final int titleRes;
    public final boolean granted;
    public final kotlin.jvm.functions.Function0 onRequest;
    public final boolean enabled;
    public final int changed;

    public PermissionRowUpdate(int iconRes, int titleRes, boolean granted, kotlin.jvm.functions.Function0 onRequest,
            boolean enabled, int changed) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.granted = granted;
        this.onRequest = onRequest;
        this.enabled = enabled;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        ((Number) p1).intValue();
        // The incoming int is read and dropped. The stored mask gets bit 0 set and passes through
        // updateChangedFlags before it reaches PermissionRow.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        PermissionsComposablesKt.PermissionRow(iconRes, titleRes, granted, onRequest, enabled, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
