package androidx.compose.foundation.lazy.grid

import api.model.EntranceCategoryConfigListByGroupData

/**
 * Merged one-argument lambdas; [kind] picks the body to run. The other kinds were the libraries'
 * own lambdas, which the real artifacts hold.
 */
class g_2(val kind: Int) : Function1<Any?, Any?> {
    /**
     * Each branch casts value to the type its body expects, so a mismatched argument throws
     * ClassCastException.
     */
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            8 -> (value as EntranceCategoryConfigListByGroupData.CategoryConfigList).categoryName
            // Kind 9 ignores its argument and always returns false.
            9 -> false
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
