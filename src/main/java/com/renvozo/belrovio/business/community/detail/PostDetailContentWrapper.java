package com.renvozo.belrovio.business.community.detail;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import kotlin.Unit;

/**
 * Restart block for ReportButton with the captured action. The incoming int is ignored, and the
 * stored flags are passed on with the lowest bit set.
 */
public final class PostDetailContentWrapper implements Function2 {

    public final Function0 onClick;
    public final int changedFlags;

    public PostDetailContentWrapper(int i2, Function0 onClick) {
        this.onClick = onClick;
        this.changedFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        int flags = this.changedFlags;
        PostDetailScreenKt.ReportButton(onClick, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
        return Unit.INSTANCE;
    }
}
