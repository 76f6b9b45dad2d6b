/*
 * Holds the arguments of one PermissionUsagePanel call so the composition can run it again.
 * Invoking it with a Composer passes the stored permissions, callback, dismiss action and modifier
 * back to the panel unchanged.
 */
package com.renvozo.belrovio.foundation.permission;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class PermissionRequestHostContent implements Function2 {
    public final int changedFlags;
    public final List permissions;
    public final BatchKey callback;
    public final Function0 onDismiss;
    public final Modifier modifier;

    public PermissionRequestHostContent(List list, BatchKey batchKey, Function0 onDismiss, Modifier modifier, int i) {
        this.permissions = list;
        this.callback = batchKey;
        this.onDismiss = onDismiss;
        this.modifier = modifier;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Bit 0 forces the panel to recompose. For example, stored flags of 6 become 7 before
        // updateChangedFlags.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        AppPermissionRequestHostKt.PermissionUsagePanel(this.permissions, this.callback, this.onDismiss, this.modifier, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
