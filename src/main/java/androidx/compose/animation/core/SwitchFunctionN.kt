package androidx.compose.animation.core

import api.model.ProductListData
import community.model.PostSummary

/**
 * Single-argument function whose body is selected by [pc]. Branches 0 to 2 were the libraries' own
 * lambdas, which the real artifacts hold.
 */
class SwitchFunctionN(@JvmField val pc: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (pc) {
            // True only for exactly 64 lowercase hex characters. Uppercase letters or any other
            // length fail.
            4 -> { val it = p1 as String; Regex("[0-9a-f]{64}").matches(it) }
            // A non-negative level wins, then a positive memberType, otherwise -1. For example, a
            // null level with memberType 2 gives 2.
            3 -> { val it = p1 as ProductListData.ListData; if ((it.subCommodityBo?.level ?: -1L) >= 0L) it.subCommodityBo?.level ?: -1L else if (it.memberType > 0) it.memberType.toLong() else -1L }
            0, 1, 2 -> throw NoWhenBranchMatchedException()
            else -> { val it = p1 as PostSummary; it.id }
        }
    }
}
