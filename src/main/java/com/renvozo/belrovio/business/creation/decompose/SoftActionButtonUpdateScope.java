package com.renvozo.belrovio.business.creation.decompose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

/**
 * Recompose callback for the soft action button: each restart calls softActionButton again with
 * the stored text, click handler, modifier and change flags.
 */
public final class SoftActionButtonUpdateScope implements kotlin.jvm.functions.Function2 {

    public final String text;

    public final kotlin.jvm.functions.Function0 onClick;

    public final Modifier modifier;

    public final int changed;

    public SoftActionButtonUpdateScope(String text, kotlin.jvm.functions.Function0 onClick, Modifier modifier, int changed) {
        this.text = text;
        this.onClick = onClick;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Setting the low bit forces the restarted button to run; the incoming Integer is read but
        // the stored flags are used.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        DecomposeFlowScreenKt.softActionButton(this.text, this.onClick, this.modifier, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
