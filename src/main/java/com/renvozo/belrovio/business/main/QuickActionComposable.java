/*
 * Captures every argument of QuickActionComposables.QuickActionItem, so one quick-action entry can
 * be recomposed alone with its action, label, count, geometry, click handler and modifier.
 */
package com.renvozo.belrovio.business.main;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class QuickActionComposable implements Function2 {
    public final MainQuickAction action;
    public final String label;
    /**
     * The count and the four floats that follow are forwarded unchanged. Any meaning as position
     * or size comes from QuickActionItem, not from this class.
     */
    public final int count;
    public final float offsetX;
    public final float offsetY;
    public final float width;
    public final float height;
    public final Function0 onClick;
    public final Modifier modifier;
    public final int changedFlags;

    /**
     * Argument order here matches the order in the QuickActionItem call, so a value given to this
     * constructor reaches the same position in that call.
     */
    public QuickActionComposable(MainQuickAction action, String label, int count, float offsetX, float offsetY, float width, float height, Function0 onClick, Modifier modifier, int changedFlags) {
        this.action = action;
        this.label = label;
        this.count = count;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.width = width;
        this.height = height;
        this.onClick = onClick;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).intValue();
        // The mask with its lowest bit forced and adjusted by updateChangedFlags, passed after the
        // Composer as QuickActionItem's last argument.
        int $changed = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        QuickActionComposables.QuickActionItem(this.action, this.label, count, offsetX, offsetY, width, height, onClick, modifier, $composer, $changed);
        return Unit.INSTANCE;
    }
}
