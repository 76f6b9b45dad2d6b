package androidx.compose.foundation.layout

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin

/*
 * One-argument callback over four captured floats; the body is chosen by [a]. Kind 0 was the
 * library's own lambda, which the real artifact holds.
 */
class GraphicsLayerSlideFunction(
    @JvmField val b: Float,
    @JvmField val c: Float,
    @JvmField val d: Float,
    @JvmField val e: Float,
    @JvmField val a: Int,
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        return when (a) {
            0 -> throw NoWhenBranchMatchedException()
            else -> {
                val onlyX = b
                with(value as GraphicsLayerScope) {
                    // Alpha is clamped, but the translation uses the unclamped [b]. With b = 0.25
                    // and d = 40, alpha is 0.25 and translationY is 30; at b = 1 the offset is 0.
                    alpha = onlyX.coerceIn(0f, 1f)
                    val scale = c
                    scaleX = scale
                    scaleY = scale
                    translationY = (1f - onlyX) * d
                    // The pivot is centred horizontally. Its vertical position comes from [e].
                    transformOrigin = TransformOrigin(0.5f, e)
                }
                Unit
            }
        }
    }
}
