package androidx.compose.animation.core

import androidx.compose.ui.text.SaversKt
import androidx.compose.ui.text.Savers_androidKt
import api.model.ProductListData
import community.model.PostSummary

/** Single-argument function whose body is selected by [pc]. */
class SwitchFunctionN(@JvmField val pc: Int) : Function1 {
    override fun invoke(p1: Any?): Any? {
        return when (pc) {
            // True only for exactly 64 lowercase hex characters. Uppercase letters or any other
            // length fail.
            4 -> { val it = p1 as String; Regex("[0-9a-f]{64}").matches(it) }
            // A non-negative level wins, then a positive memberType, otherwise -1. For example, a
            // null level with memberType 2 gives 2.
            3 -> { val it = p1 as ProductListData.ListData; if ((it.subCommodityBo?.getLevel() ?: -1L) >= 0L) it.subCommodityBo?.getLevel() ?: -1L else if (it.memberType > 0) it.memberType.toLong() else -1L }
            2 -> Savers_androidKt.a(p1)
            1 -> SaversKt.I(p1)
            0 -> TransitionKt.d(p1 as SeekableTransitionState<*>)
            else -> { val it = p1 as PostSummary; it.id }
        }
    }
}
