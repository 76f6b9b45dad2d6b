/*
 * Reruns BottomAction with the title, subtitle, action callback and modifier it was built with
 * whenever the Compose runtime calls it with a Composer, so each rerun draws with the same
 * arguments.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposableWithModifierLambda implements Function2 {

    public final int changedFlags;

    public final Modifier modifier;

    public final String title;

    public final String subtitle;

    public final Function0 onAction;

    public ComposableWithModifierLambda(int changedFlags, Modifier modifier, String title, String subtitle, Function0 onAction) {

        this.title = title;

        this.subtitle = subtitle;

        this.modifier = modifier;

        this.onAction = onAction;

        this.changedFlags = changedFlags;
    }

    @Override

    public final Object invoke(Object composerArg, Object changedArg) {

        ((Integer) changedArg).intValue();

        // BottomAction takes the modifier after the callback, unlike the constructor order. The
        // stored flags get bit 0 set before updateChangedFlags adjusts them, so stored flags of 4
        // become 5 before adjustment.
        MelneLinScreenKt.BottomAction(this.title, this.subtitle, this.onAction, this.modifier, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));

        return kotlin.Unit.INSTANCE;
    }
}
