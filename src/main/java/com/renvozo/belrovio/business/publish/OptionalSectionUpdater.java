package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import functions.OneArgFunction;
import functions.TwoArgFunction;
import functions.ZeroArgAction;
import kotlin.Unit;

/**
 * Restart callback for NoticeOverlay, capturing visibility, the dismiss callback and the confirm
 * action.
 */
public final class OptionalSectionUpdater implements TwoArgFunction {
    public final boolean visible;
    public final OneArgFunction onDismiss;
    public final ZeroArgAction onConfirm;
    public final int changedFlags;

    public OptionalSectionUpdater(boolean z, OneArgFunction oneArgFunction, ZeroArgAction zeroArgAction, int i) {
        this.visible = z;
        this.onDismiss = oneArgFunction;
        this.onConfirm = zeroArgAction;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object composer, Object num) {
        ((Integer) num).intValue();
        // NoticeOverlay takes the flags first and the visibility last, the reverse of the field
        // order.
        PublishNoticeOverlayKt.NoticeOverlay(RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), (Composer) composer, this.onConfirm, this.onDismiss, this.visible);
        return Unit.INSTANCE;
    }
}
