package androidx.compose.foundation.layout

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin

/**
 * 按 caseIndex 分派：padding 检查信息或 graphicsLayer 的透明度与缩放配置。
 * Case 0 was the library's own lambda, which the real artifact holds.
 */
class GraphicsLayerFunction(
    val alpha: Float,
    val scale: Float,
    val caseIndex: Int,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? = when (caseIndex) {
        0 -> throw NoWhenBranchMatchedException()
        else -> (arg as GraphicsLayerScope).let { scope ->
            scope.alpha = alpha.coerceIn(0f, 1f)
            scope.scaleX = scale
            scope.scaleY = scale
            // The pivot is centred horizontally and sits above the vertical centre.
            scope.transformOrigin = TransformOrigin(0.5f, 0.35264227f)
        }
    }
}
