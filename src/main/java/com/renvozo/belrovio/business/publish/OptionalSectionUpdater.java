/*
 * Re-invokes NoticeAgreementRow with the captured boolean, check-change callback and agreement
 * action, handing over the Composer it receives and the saved flags with bit 0 set so the row
 * recomposes.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Restart callback for NoticeAgreementRow, capturing the checked state, the check-change callback
 * and the agreement action.
 */
public final class OptionalSectionUpdater implements Function2 {
    public final boolean visible;
    public final Function1 onCheckedChange;
    public final Function0 onOpenAgreement;
    public final int changedFlags;

    public OptionalSectionUpdater(boolean z, Function1 onCheckedChange, Function0 onOpenAgreement, int i) {
        this.visible = z;
        this.onCheckedChange = onCheckedChange;
        this.onOpenAgreement = onOpenAgreement;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object composer, Object num) {
        ((Integer) num).intValue();
        // The flags argument of invoke is only unboxed; recomposition depends on the captured
        // changedFlags, so 8 becomes 9 before updateChangedFlags.
        PublishNoticeOverlayKt.NoticeAgreementRow(this.visible, this.onCheckedChange, this.onOpenAgreement, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}
