/*
 * Restart block for seriesHeader. It replays a label, enabled and selected flags and a click
 * callback with the Composer and the stored flags adjusted.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ToggleButtonLambda implements Function2 {

    public final String label;

    public final boolean enabled;

    public final boolean selected;

    public final Function0 onClick;

    public final int changedFlags;

    public ToggleButtonLambda(String label, boolean enabled, boolean selected, Function0 onClick, int changedFlags) {

        this.label = label;

        this.enabled = enabled;

        this.selected = selected;

        this.onClick = onClick;

        this.changedFlags = changedFlags;
    }

    @Override

    public final Object invoke(Object composerArg, Object changedArg) {

        ((Integer) changedArg).intValue();

        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);

        Composer composer = (Composer) composerArg;

        String label = this.label;

        boolean enabled = this.enabled;

        boolean selected = this.selected;

        // enabled comes before selected, and both are booleans, so swapping them would still
        // compile. The flags carry bit 0, so stored 2 becomes updateChangedFlags(3).
        MelneLinScreenKt.seriesHeader(label, enabled, selected, this.onClick, composer, updateChangedFlags);

        return kotlin.Unit.INSTANCE;
    }
}
