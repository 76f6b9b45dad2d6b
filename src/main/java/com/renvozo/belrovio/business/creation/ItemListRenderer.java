/*
 * Stores a list, two per-item callbacks and an empty-state callback from one CreationPreviewItems
 * call. invoke replays them positionally with the composer the runtime supplies.
 */
package com.renvozo.belrovio.business.creation;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda that calls CreationPreviewItems again with the captured list and callbacks.
 */
public final class ItemListRenderer implements Function2 {
    public final List items;
    public final Function1 onItemClick;
    public final Function1 onItemLongClick;
    public final Function0 onEmpty;
    /**
     * Flags from the first call. invoke ignores the Integer it receives and sends these with bit 0
     * set.
     */
    public final int changedFlags;

    public ItemListRenderer(List items, Function1 onItemClick, Function1 onItemLongClick, Function0 onEmpty, int changedFlags) {
        this.items = items;
        this.onItemClick = onItemClick;
        this.onItemLongClick = onItemLongClick;
        this.onEmpty = onEmpty;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        // The composer is cast from Object, so a non-Composer first argument throws
        // ClassCastException before the call is made.
        CreationCenterScreenKt.CreationPreviewItems(this.items, this.onItemClick, this.onItemLongClick, this.onEmpty, (androidx.compose.runtime.Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}
