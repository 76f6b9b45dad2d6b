/*
 * Packs the ten arguments of one CreationPreviewSection call with the caller's change flags, so
 * the Compose runtime can rerun that section by invoking this object with a composer and an
 * Integer. Every field is final and only invoke reads it.
 */
package com.renvozo.belrovio.business.creation;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda that calls CreationPreviewSection again with the captured arguments.
 */
public final class CreationHeaderWrapper implements Function2 {
    public final String title;
    public final CreationPreviewState header;
    public final String subtitle;
    public final Function0 onBack;
    public final Function0 onShare;
    public final Function1 onTabSelected;
    public final Function1 onFilterSelected;
    public final Function0 onDelete;
    public final Function0 onRetry;
    public final String query;
    /**
     * Change bits from the original call. Each rerun sends these, not the Integer the runtime
     * passes to invoke, which is unboxed and dropped.
     */
    public final int changedFlags;

    public CreationHeaderWrapper(String title, CreationPreviewState header, String subtitle, Function0 onBack, Function0 onShare, Function1 onTabSelected, Function1 onFilterSelected, Function0 onDelete, Function0 onRetry, String query, int changedFlags) {
        this.title = title;
        this.header = header;
        this.subtitle = subtitle;
        this.onBack = onBack;
        this.onShare = onShare;
        this.onTabSelected = onTabSelected;
        this.onFilterSelected = onFilterSelected;
        this.onDelete = onDelete;
        this.onRetry = onRetry;
        this.query = query;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        // OR-ing 1 sets bit 0, which bodies such as GenerationHistoryContent hand to
        // shouldExecute, so the rerun is not skipped. title, subtitle and query are all Strings,
        // so their order here must match the callee's parameters.
        CreationCenterScreenKt.CreationPreviewSection(this.title, this.header, this.subtitle, this.onBack, this.onShare, this.onTabSelected, this.onFilterSelected, this.onDelete, this.onRetry, this.query, (androidx.compose.runtime.Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}
