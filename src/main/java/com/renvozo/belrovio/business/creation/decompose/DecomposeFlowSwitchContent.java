/*
 * Recomposition callback shared by two composables, choosing which one to re-call from mode. Both
 * receive the same onAction, modifier, the Composer from p1 and the adjusted flags.
 */
package com.renvozo.belrovio.business.creation.decompose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.profile.self.SettingsScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DecomposeFlowSwitchContent implements Function2 {

    public final int mode;
    public final Function0 onAction;

    /**
     * The fields are declared after the constructor, but the constructor still assigns all four.
     */
    public DecomposeFlowSwitchContent(Function0 onAction, Modifier modifier, int flags, int mode) {
        this.mode = mode;
        this.onAction = onAction;
        this.modifier = modifier;
        this.flags = flags;
    }
    public final Modifier modifier;
    public final int flags;

    @Override
    public final Object invoke(Object p1, Object p2) {
        int mode = this.mode;
        Composer composer = (Composer) p1;
        ((Integer) p2).getClass();
        // Only mode 0 selects ActionContent from this package. Every other value, such as 1 or -1,
        // selects SettingsActionContent.
        switch (mode) {
            case 0:
                // Each branch sets the lowest bit on flags separately before its call, e.g. flags
                // 8 become 9.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                DecomposeFlowScreenKt.ActionContent(this.onAction, this.modifier, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                SettingsScreenKt.SettingsActionContent(this.onAction, this.modifier, composer, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
