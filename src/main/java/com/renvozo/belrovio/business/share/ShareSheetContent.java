/*
 * Restart lambda for ShareActionPanel. It captures the enabled flag, the panel's composable
 * content and the caller's changed bits, and replays that call when the panel's scope is
 * invalidated.
 */
package com.renvozo.belrovio.business.share;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ShareSheetContent implements Function2 {
    public final int changedBits;
    public final Function2 content;
    public final boolean enabled;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // The changed argument from the restart is not used. The captured bits with bit 0 set,
        // normalised by updateChangedFlags, force the replayed panel to recompose.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedBits | 1);
        SharePanelComponentsKt.ShareActionPanel(this.enabled, this.content, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }

    public ShareSheetContent(boolean enabled, Function2 content, int changedBits) {
        this.enabled = enabled;
        this.content = content;
        this.changedBits = changedBits;
    }
}
