package androidx.compose.foundation.text.selection

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

/**
 * Function of one argument whose behavior is chosen by kind, with first as the only captured
 * value. Kinds 0, 1 and 5 and the default branch were the libraries' own lambdas, which the real
 * artifacts hold. Nothing builds kind 2 (a QR login result for a member the account activity
 * does not hold), so it is left out.
 */
class j0(
    @JvmField val first: Any?,
    @JvmField val kind: Int,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (kind) {
        0, 1, 2, 5 -> throw NoWhenBranchMatchedException()
        3 -> run {
            (first as MutableState<Boolean>).value = p1 as Boolean
            Unit
        }
        4 -> run {
            val latestUpdatedColor = first as State<Number>
            val graphicsLayer = p1 as GraphicsLayerScope
            // Any Number is accepted and converted to Float for the alpha.
            graphicsLayer.alpha = latestUpdatedColor.value.toFloat()
            Unit
        }
        else -> throw NoWhenBranchMatchedException()
    }
}
