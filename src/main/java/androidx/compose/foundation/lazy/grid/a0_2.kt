package androidx.compose.foundation.lazy.grid

import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState
import kotlin.jvm.internal.Ref.IntRef

/** Hands the prefetch result scope, together with the captured measure state, to the grid state's prefetch body. */
class a0_2(
    items: ArrayList<*>,
    val counter: IntRef,
    val keys: List<*>,
    val onResult: Function1<Any?, Any?>,
    val index: Int,
    val measureResult: LazyGridMeasureResult,
) : Function1<Any?, Any?> {

    val items: List<*> = items

    /**
     * The cast throws ClassCastException when the scope is not a PrefetchResultScope; the captured
     * values are passed through as given.
     */
    override fun invoke(scope: Any?): Any? {
        return `LazyGridState$prefetchScope$1`.a(
            items,
            counter,
            keys,
            onResult,
            index,
            measureResult,
            scope as LazyLayoutPrefetchState.PrefetchResultScope,
        )
    }
}
