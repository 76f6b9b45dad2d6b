/*
 * Captures the arguments of QuickActionComposables.QuickActionMenu: visibility, an anchor Rect,
 * two actions, a one-argument dismiss callback and a modifier. Its invoke re-runs the menu for
 * recomposition.
 */
package com.renvozo.belrovio.business.main;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.geometry.Rect;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class RectOverlayComposable implements Function2 {
    public final boolean visible;
    public final Rect bounds;
    public final Function0 onPrimary;
    public final Function0 onSecondary;
    /**
     * A Function1, unlike the two Function0 actions. Whatever it receives is decided inside
     * QuickActionMenu.
     */
    public final Function1 onDismiss;
    public final Modifier modifier;
    public final int changedFlags;

    public RectOverlayComposable(boolean visible, Rect bounds, Function0 zeroArg, Function0 zeroArg2, Function1 oneArg, Modifier modifier, int i) {
        this.visible = visible;
        this.bounds = bounds;
        this.onPrimary = zeroArg;
        this.onSecondary = zeroArg2;
        this.onDismiss = oneArg;
        this.modifier = modifier;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).intValue();
        // ORing in 1 forces the re-run, and the adjusted mask goes to QuickActionMenu after the
        // Composer.
        int $changed = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        QuickActionComposables.QuickActionMenu(visible, bounds, onPrimary, onSecondary, onDismiss, modifier, $composer, $changed);
        return Unit.INSTANCE;
    }
}
