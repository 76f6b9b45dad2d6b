/*
 * Holds the full argument list of CommunitySharePanel, including the optional delete callback and
 * the canDelete flag, so Compose can restart that panel without recomposing its caller. Each
 * invoke rebuilds the call from these fields and the composer it receives.
 */
package com.renvozo.belrovio.business.share;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for CommunitySharePanel that replays all seven captured arguments in
 * constructor order.
 */
public final class CommunitySheetContent implements Function2 {
    public final CommunityShareCard state;
    public final boolean enabled;
    public final Function0 onCopy;
    public final Function0 onDownload;
    public final Function0 onDelete;
    public final boolean canDelete;
    public final Function0 onClose;
    /**
     * These are the changed bits from the original call. They are reused on every restart because
     * the value passed to invoke is not consulted.
     */
    public final int changedBits;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Setting bit 0 before normalising marks the replay as forced. The panel then recomposes
        // even when every captured argument compares equal.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedBits | 1);
        CommunitySharePanelKtKt.CommunitySharePanel(state, enabled, onCopy, onDownload, onDelete, canDelete, onClose, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }

    public CommunitySheetContent(CommunityShareCard state, boolean enabled, Function0 onCopy, Function0 onDownload, Function0 onDelete, boolean canDelete, Function0 onClose, int changedBits) {
        this.state = state;
        this.enabled = enabled;
        this.onCopy = onCopy;
        this.onDownload = onDownload;
        this.onDelete = onDelete;
        this.canDelete = canDelete;
        this.onClose = onClose;
        this.changedBits = changedBits;
    }
}
