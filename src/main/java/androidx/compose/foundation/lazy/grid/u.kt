/*
 * Runs one of four one-argument bodies chosen by kind. Each body casts the two captured values and
 * the argument to the types it needs and forwards them to a static helper. Any kind above 2 goes
 * to Transformations.c with the MediatorLiveData and its mapping Function.
 */
package androidx.compose.foundation.lazy.grid

import androidx.arch.core.util.Function
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession
import androidx.compose.foundation.text.input.internal.HandwritingGestureApi34
import androidx.compose.foundation.text.selection.SelectionManager_androidKt
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import kotlin.jvm.internal.Ref.IntRef

/** Merged one-argument lambdas with two captured values; [kind] picks the body to run. */
class u(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            // value is unboxed to Int, so a null or non-Int argument throws here.
            0 -> LazyGridMeasureKt.d(
                first as LazyGridMeasuredLineProvider,
                second as LazyGridMeasuredItemProvider,
                value as Int,
            )
            1 -> HandwritingGestureApi34.b(first as IntRef, second as IntRef, value as MatchResult)
            2 ->
                SelectionManager_androidKt.k(
                    first as Function0<Unit>,
                    second as Function0<Unit>,
                    value as TextContextMenuSession,
                )
            else -> Transformations.c(first as MediatorLiveData<Any?>, second as Function<Any?, Any?>, value)
        }
    }
}
