package androidx.compose.animation.core

import androidx.compose.foundation.layout.WindowInsetsHolder
import androidx.compose.foundation.layout.WindowInsetsPadding_androidKt
import androidx.compose.foundation.text.BasicTextKt
import androidx.compose.foundation.text.input.internal.LegacyTextInputMethodRequest
import androidx.compose.material3.internal.ChildSemanticsNode
import androidx.compose.runtime.saveable.SaverKt
import androidx.compose.ui.node.TraversableNode
import androidx.compose.ui.text.SaversKt
import androidx.compose.ui.text.input.ImeAction
import codec.urlEncode
import kotlin.Pair

/** Single-argument function whose body is selected by [pc]. */
class SwitchFunctionH(@JvmField val pc: Int) : Function1 {
    /**
     * Any pc outside 0–8 returns Unit without reading p1.
     */
    override fun invoke(p1: Any?): Any? {
        return when (pc) {
            // Only the cast runs. The result is discarded.
            8 -> { val it = p1 as com.renvozo.belrovio.foundation.service.subscription.BalanceResult; Unit }
            // Builds one query pair with both key and value encoded. ("q", "a b") gives "q=" plus
            // the encoded "a b", and ("flag", null) gives just "flag" with no '='.
            7 -> { val it = p1 as Pair<*, *>; (it.first as String).urlEncode(true) + (it.second?.let { "=" + it.toString().urlEncode(true) } ?: "") }
            6 -> SaversKt.G(p1)
            5 -> SaverKt.b(p1)
            4 -> ChildSemanticsNode.b(p1 as TraversableNode)
            3 -> LegacyTextInputMethodRequest.b(p1 as ImeAction)
            2 -> BasicTextKt.d(p1 as Long)
            1 -> WindowInsetsPadding_androidKt.i(p1 as WindowInsetsHolder)
            0 -> VectorConvertersKt.j(p1 as AnimationVector1D)
            else -> Unit
        }
    }
}
