/*
 * Holds the filter state and four callbacks of one myCreationsGrid call so the Compose runtime can
 * rerun it. invoke casts its first argument to the composer, discards the Integer second argument,
 * and forwards the stored values with the original change bits.
 */
package com.renvozo.belrovio.business.creation;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MyCreationsContentWrapper implements Function2 {
    public final CreationFilterState filterState;
    public final Function1 onFilterChange;
    public final Function1 onSortChange;
    public final Function1 onItemClick;
    public final Function0 onRefresh;
    public final int changedFlags;

    public MyCreationsContentWrapper(CreationFilterState filterState, Function1 onFilterChange, Function1 onSortChange, Function1 onItemClick, Function0 onRefresh, int changedFlags) {
        this.filterState = filterState;
        this.onFilterChange = onFilterChange;
        this.onSortChange = onSortChange;
        this.onItemClick = onItemClick;
        this.onRefresh = onRefresh;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        // OR-ing 1 sets bit 0, the force bit, so the rerun executes instead of skipping.
        MyCreationsScreenKt.myCreationsGrid(this.filterState, this.onFilterChange, this.onSortChange, this.onItemClick, this.onRefresh, (androidx.compose.runtime.Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}
