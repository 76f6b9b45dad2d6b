/*
 * Recomposition callback for LabeledButton that re-calls it with the captured label, click
 * handler, modifier and enabled flag. Compose supplies the Composer in p1.
 */
package com.renvozo.belrovio.business.creation.decompose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DecomposeFlowLabeledButtonContent implements Function2 {

    public final int flags;
    public final int extraFlags;
    public final String label;
    public final boolean enabled;
    public final Modifier modifier;
    public final Function0 onClick;

    public DecomposeFlowLabeledButtonContent(String label, Function0 onClick, Modifier modifier, boolean enabled, int flags, int extraFlags) {
        this.label = label;
        this.onClick = onClick;
        this.modifier = modifier;
        this.enabled = enabled;
        this.flags = flags;
        this.extraFlags = extraFlags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        ((Integer) p2).getClass();
        // Only flags gets the lowest bit set and goes through updateChangedFlags, e.g. 2 becomes
        // 3. extraFlags is passed unchanged as the last argument.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        DecomposeFlowScreenKt.LabeledButton(this.label, this.onClick, this.modifier, this.enabled, (Composer) p1, updateChangedFlags, this.extraFlags);
        return Unit.INSTANCE;
    }
}
