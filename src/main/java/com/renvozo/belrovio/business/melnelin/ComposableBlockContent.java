/*
 * Replays manageAction with the text, click handler, enabled and readOnly switches and modifier
 * captured at construction, for a caller that supplies only a Composer and an Integer.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class ComposableBlockContent implements Function2 {
    public final String text;
    public final Modifier modifier;
    public final boolean readOnly;
    public final boolean enabled;
    public final Function0 onClick;
    public final int changedFlags;
    public final int defaultFlags;


    public ComposableBlockContent(int changedFlags, int defaultFlags, Modifier modifier, String text, Function0 onClick, boolean readOnly, boolean enabled) {
        this.changedFlags = changedFlags;
        this.modifier = modifier;
        this.text = text;
        this.onClick = onClick;
        this.readOnly = readOnly;
        this.enabled = enabled;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Only changedFlags is updated, with bit 0 forcing the call, while defaultFlags goes last
        // unchanged. enabled is passed before readOnly, although the constructor takes them the
        // other way round.
        MelneLinScreenKt.manageAction(this.text, this.onClick, this.enabled, this.readOnly, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.defaultFlags);
        return Unit.INSTANCE;
    }
}
