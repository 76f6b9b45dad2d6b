/*
 * Restart callback for CoverStripAction that holds a resource id, an enabled flag and a click
 * callback, and re-runs the action with them and forced change flags.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class PublishSectionUpdater implements Function2 {
    public final int titleRes;
    public final boolean enabled;
    public final Function0 onClick;
    public final int changedFlags;

    /**
     * The constructor takes resource id, flags, callback, boolean, while the fields and
     * CoverStripAction use another order; the two int parameters sit side by side, so a swap
     * compiles silently.
     */
    public PublishSectionUpdater(int i, int i2, Function0 zeroArgAction, boolean z) {
        this.titleRes = i;
        this.enabled = z;
        this.onClick = zeroArgAction;
        this.changedFlags = i2;
    }

    @Override
    public final Object invoke(Object composer, Object num) {
        boolean enabled = this.enabled;
        Function0 zeroArgAction = this.onClick;
        ((Integer) num).intValue();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        PublishCoverStripKt.CoverStripAction(enabled, zeroArgAction, (Composer) composer, this.titleRes, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
