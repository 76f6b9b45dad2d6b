/*
 * Binds a prefetch action to an item index, so a grid cache-window helper can be called later with
 * only the LazyGridPrefetchResultScope that invoke receives.
 */
package androidx.compose.foundation.lazy.grid;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class GridPrefetchLambda implements Function1 {
    public final Function2 action;
    public final int index;

    public GridPrefetchLambda(int index, Function2 action) {
        this.action = action;
        this.index = index;
    }

    @Override
    public final Object invoke(Object value) {
        return LazyGridCacheWindowScope.a(this.action, this.index, (LazyGridPrefetchResultScope) value);
    }
}
