package androidx.compose.foundation.gestures

import api.model.EntranceCategoryConfigListByGroupData

/**
 * One-argument function without captures; [kind] selects the body that [invoke] runs. The other
 * kinds were the libraries' own lambdas, which the real artifacts hold.
 */
class w0(@JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        5 -> (p1 as EntranceCategoryConfigListByGroupData.CategoryConfigList).sceneBizCode
        else -> throw NoWhenBranchMatchedException()
    }
}
