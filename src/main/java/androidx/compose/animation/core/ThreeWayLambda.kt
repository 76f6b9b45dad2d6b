/*
 * Implements a one-argument function holding two captured values and choosing one of three bodies
 * by an integer selector. Selectors other than 0 and 1 all take the last branch, which expects a
 * CreationPreviewItem argument.
 */
package androidx.compose.animation.core

import androidx.compose.foundation.q
import androidx.compose.material3.ModalBottomSheetKt
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import com.renvozo.belrovio.business.creation.CreationCenterViewModel
import com.renvozo.belrovio.business.creation.CreationPreviewItem

/**
 * Single-argument lambda holding two captured values; [selector] picks the body that runs.
 */
class ThreeWayLambda(
    val selector: Int,  // Controls which lambda body runs
    val first: Any?,
    val second: Any?
) : Function1<Any?, Any?> {
    override fun invoke(argument: Any?): Any? {
        return when (selector) {
            0 -> SuspendAnimationKt.c(
                first as Function2<Any?, Any?, Any?>,
                second as TwoWayConverter<*, *>,
                argument as AnimationScope<*, *>
            )
            1 -> ModalBottomSheetKt.m(
                first as String,
                second as Function0<Any?>,
                argument as SemanticsPropertyReceiver
            )
            else -> {
                val item = argument as CreationPreviewItem
                val callback = first as Function2<Any?, Any?, Any?>
                val vm = second as CreationCenterViewModel
                // The callback receives the item together with the value built from that item and
                // the view model. Its own result is dropped, so this branch returns Unit.
                callback.invoke(item, q(5, item, vm))
                Unit
            }
        }
    }
}
