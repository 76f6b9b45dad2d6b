/*
 * Holds the arguments of one ClipboardPermissionRow call so that the row can be composed again by
 * itself. invoke casts its first argument to the Composer, reads and discards the int it is given,
 * and calls ClipboardPermissionRow with the stored enabled flag, onClick and changed mask.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

public final class ClipboardPermissionRowUpdate implements kotlin.jvm.functions.Function2 {
    public final boolean enabled;
    public final kotlin.jvm.functions.Function1 onClick;
    public final int changed;

    public ClipboardPermissionRowUpdate(int changed, boolean enabled, kotlin.jvm.functions.Function1 onClick) {
        this.enabled = enabled;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        ((Number) p1).intValue();
        // Bit 0 is ORed into the captured mask before it is normalized, so the repeated call
        // always gets Compose's force bit, whatever the original caller passed.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        PermissionsComposablesKt.ClipboardPermissionRow(enabled, onClick, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
