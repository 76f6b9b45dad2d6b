package androidx.compose.foundation.layout

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

/**
 * 按 caseIndex 分派：padding 检查信息或由四个浮点值计算的偏移。
 * Case 0 was the library's own lambda, which the real artifact holds.
 */
class PaddingOffsetFunction(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
    val caseIndex: Int,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? = when (caseIndex) {
        0 -> throw NoWhenBranchMatchedException()
        else -> (arg as Density).let {
            // right scales how much of bottom is added. With top 10, bottom 40 and right 0.25, y
            // is 10 + 40 × 0.75 = 40. With right 1, y is just top.
            IntOffset(
                left.roundToInt(),
                (top + bottom * (1f - right)).roundToInt(),
            )
        }
    }
}
