/*
 * Bundles six one-argument callbacks that each need two captured values, with caseIndex selecting
 * the branch. Cases 0 to 3 pass first, second and arg to helper functions. Case 4 updates an
 * expanded flag and notifies a listener, and the default attaches one custom accessibility action.
 * first and second change meaning per case, so a branch's casts fail if the constructor received
 * values meant for another case.
 */
package androidx.compose.foundation.layout

import androidx.activity.p
import androidx.compose.foundation.text.BasicTextFieldKt
import androidx.compose.material3.SliderState
import androidx.compose.material3.internal.TextFieldImplKt
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.text.input.TextFieldValue

/**
 * 按 caseIndex 分派的单参数回调，first 与 second 为创建时捕获的两个值。
 */
class SemanticsActionFunction(
    val caseIndex: Int,
    val first: Any?,
    val second: Any?,
) : (Any?) -> Any? {
    /**
     * Any index other than 0 to 4 reaches the accessibility branch. It replaces the node's custom
     * actions with a single action labeled by first, whose handler is second wrapped through p
     * with 13.
     */
    override fun invoke(arg: Any?): Any? = when (caseIndex) {
        0 -> FlowLayoutOverflowState.b(
            first as FlowLayoutOverflowState,
            second as FlowLineMeasurePolicy,
            arg as Placeable,
        )
        1 -> BasicTextFieldKt.v(first as TextFieldValue, second as (Any?) -> Any?, arg as TextFieldValue)
        2 -> SliderState.Companion.a(
            first as () -> Any?,
            second as ClosedFloatingPointRange<Float>,
            arg as List<*>,
        )
        3 -> TextFieldImplKt.c(first as Outline, second as ColorProducer, arg as DrawScope)
        // The state is written before the callback runs, so a callback that reads the state
        // already sees the new expanded value.
        4 -> (first as (Any?) -> Any?).let { callback ->
            (second as MutableState<Any?>).let { state ->
                (arg as Boolean).let { expanded ->
                    state.value = expanded
                    callback.invoke(expanded)
                    Unit
                }
            }
        }
        else -> (second as () -> Any?).let { action ->
            (arg as SemanticsPropertyReceiver).customActions =
                listOf(
                    CustomAccessibilityAction(first as String, p(action, 13))
                )
        }
    }
}
