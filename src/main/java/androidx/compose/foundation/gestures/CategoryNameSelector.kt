package androidx.compose.foundation.gestures

import api.model.EntranceCategoryConfigListByGroupData

/**
 * One-argument function without captures; [kind] selects the body that [invoke] runs. The other
 * kinds were the libraries' own lambdas, which the real artifacts hold.
 */
class CategoryNameSelector(@JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Returns the category name of the config entry.
        2 -> (p1 as EntranceCategoryConfigListByGroupData.CategoryConfigList).categoryName
        else -> throw NoWhenBranchMatchedException()
    }
}
