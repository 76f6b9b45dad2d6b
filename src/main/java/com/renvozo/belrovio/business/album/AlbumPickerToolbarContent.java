/*
 * Redraws PermissionRequired from the saved click handler, enabled flag and modifier when Compose
 * reruns its scope.
 */
package com.renvozo.belrovio.business.album;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

/**
 * Restart lambda that redraws PermissionRequired with the captured click handler, enabled state and
 * modifier.
 */
public final class AlbumPickerToolbarContent implements Function2 {
    public final int $$changedBase;
    public final boolean enabled;
    public final Modifier modifier;
    public final Function0 onClick;

    /**
     * Arguments arrive mask first, then modifier, handler and enabled, unlike the other restart
     * lambdas, which take the mask last.
     */
    public AlbumPickerToolbarContent(int $changedBase, Modifier modifier, Function0 onClick, boolean enabled) {
        this.onClick = onClick;
        this.enabled = enabled;
        this.modifier = modifier;
        this.$$changedBase = $changedBase;
    }

    @Override
    public final Object invoke(Object $composer, Object $changed) {
        Composer composer = (Composer) $composer;
        ((Integer) $changed).intValue();
        // Bit 0 is set on the captured mask as the forced-call flag before updateChangedFlags. The
        // changed value passed to invoke is not used.
        AlbumPickerScreenKtKt.PermissionRequired(this.onClick, this.enabled, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changedBase | 1));
        return Unit.INSTANCE;
    }
}
