/*
 * Restart lambda for showShareCardPreview. It captures the share card and the start and end
 * paddings in the same order the call takes them, and replays that call with the stored changed
 * bits when its scope recomposes.
 */
package com.renvozo.belrovio.business.share;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CommunityShareLayoutContent implements Function2 {
    public final CommunityShareCard state;
    public final float endPadding;
    public final int changedBits;
    public final float startPadding;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // The changed argument from the restart is ignored. The captured bits, with bit 0 set, are
        // normalised by updateChangedFlags and passed on as the call's changed value.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedBits | 1);
        CommunitySharePanelKt.showShareCardPreview(state, startPadding, endPadding, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }

    public CommunityShareLayoutContent(CommunityShareCard state, float startPadding, float endPadding, int changedBits) {
        this.state = state;
        this.startPadding = startPadding;
        this.endPadding = endPadding;
        this.changedBits = changedBits;
    }
}
