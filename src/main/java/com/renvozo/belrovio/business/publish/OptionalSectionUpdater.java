package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Restart callback for NoticeAgreementRow, capturing visibility, the dismiss callback and the
 * confirm action.
 */
public final class OptionalSectionUpdater implements Function2 {
    public final boolean visible;
    public final Function1 onDismiss;
    public final Function0 onConfirm;
    public final int changedFlags;

    public OptionalSectionUpdater(boolean z, Function1 oneArgFunction, Function0 zeroArgAction, int i) {
        this.visible = z;
        this.onDismiss = oneArgFunction;
        this.onConfirm = zeroArgAction;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object composer, Object num) {
        ((Integer) num).intValue();
        PublishNoticeOverlayKt.NoticeAgreementRow(this.visible, this.onDismiss, this.onConfirm, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}
