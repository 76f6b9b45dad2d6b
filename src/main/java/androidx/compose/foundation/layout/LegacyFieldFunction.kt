/*
 * Serves three one-argument callbacks picked by caseIndex: two forward captured and arg to
 * helpers, and the default turns a collapsible profile's scroll state into a layout offset. That
 * offset ignores the Density argument and moves content up by the rounded scroll offset; for
 * example, 12.6 gives IntOffset(0, -13).
 */
package androidx.compose.foundation.layout

import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.jvm.internal.Ref.ObjectRef
import kotlin.math.roundToInt
import app.profile.scroll.CollapsibleProfileScrollState

/**
 * 按 caseIndex 分派的单参数回调；默认分支按滚动状态计算纵向偏移。
 */
class LegacyFieldFunction(
    val captured: Any?,
    val caseIndex: Int,
) : (Any?) -> Any? {
    /**
     * Every index other than 0 and 1 reaches the scroll-offset branch.
     */
    override fun invoke(arg: Any?): Any? = when (caseIndex) {
        0 -> FlowLayoutKt.d(captured as ObjectRef<Placeable>, arg as Placeable)
        1 -> LegacyTextFieldState.c(captured as LegacyTextFieldState, arg as ImeAction)
        else -> (captured as CollapsibleProfileScrollState)
            .let { state ->
                (arg as Density).let { _ ->
                    IntOffset(0, -state.scrollOffset().roundToInt())
                }
            }
    }
}
