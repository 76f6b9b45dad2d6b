/*
 * Restart block for BrandPill that replays a stored text, click callback and selected flag,
 * together with two flag words.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class FilterChipLambda implements Function2 {

    public final String text;

    public final Function0 onClick;

    public final boolean selected;

    public final int changedFlags;

    public final int extraFlags;

    public FilterChipLambda(int changedFlags, int extraFlags, String text, Function0 onClick, boolean selected) {

        this.text = text;

        this.onClick = onClick;

        this.selected = selected;

        this.changedFlags = changedFlags;

        this.extraFlags = extraFlags;
    }

    @Override

    public final Object invoke(Object composerArg, Object changedArg) {

        ((Integer) changedArg).intValue();

        // BrandPill takes its flags first. Only the first word gets bit 0 and updateChangedFlags,
        // while extraFlags passes through untouched. For example, stored 0 and 2 become
        // updateChangedFlags(1) and 2.
        MelneLinScreenKt.BrandPill(RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.extraFlags, (Composer) composerArg, this.text, this.onClick, this.selected);

        return kotlin.Unit.INSTANCE;
    }
}
