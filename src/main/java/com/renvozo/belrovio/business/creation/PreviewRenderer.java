/*
 * Holds only the change bits of a CreationPreviewLoading call. Each invoke recomposes it with the
 * runtime's composer and sets bit 0 so the rerun is forced.
 */
package com.renvozo.belrovio.business.creation;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for CreationPreviewLoading, which needs only the composer and flags.
 */
public final class PreviewRenderer implements Function2 {
    /**
     * Flags from the first call; the Integer passed to invoke is ignored.
     */
    public final int changedFlags;

    public PreviewRenderer(int changedFlags) {
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        CreationCenterScreenKt.CreationPreviewLoading((androidx.compose.runtime.Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}
