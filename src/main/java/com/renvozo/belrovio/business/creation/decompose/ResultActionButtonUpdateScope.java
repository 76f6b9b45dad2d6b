package com.renvozo.belrovio.business.creation.decompose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

/**
 * Recompose callback for the result action button: each restart calls ResultActionButton again
 * with the stored text, click handler, modifier, enabled flag, change flags and defaults mask.
 */
public final class ResultActionButtonUpdateScope implements kotlin.jvm.functions.Function2 {

    public final String text;

    public final kotlin.jvm.functions.Function0 onClick;

    public final Modifier modifier;

    public final boolean enabled;

    public final int changed;

    /**
     * Mask of parameters the original call left at their defaults, forwarded without change.
     */
    public final int changedDefault;

    public ResultActionButtonUpdateScope(String text, kotlin.jvm.functions.Function0 onClick, Modifier modifier, boolean enabled, int changed, int changedDefault) {
        this.text = text;
        this.onClick = onClick;
        this.modifier = modifier;
        this.enabled = enabled;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Setting the low bit forces the restarted button to run; the Integer argument is read but
        // ignored.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        DecomposeFlowScreenKt.ResultActionButton(this.text, this.onClick, this.modifier, this.enabled, composer, changedFlags, this.changedDefault);
        return Unit.INSTANCE;
    }
}
