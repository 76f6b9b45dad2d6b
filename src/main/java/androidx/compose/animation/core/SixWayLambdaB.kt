package androidx.compose.animation.core

import api.model.EntranceCategoryConfigListByGroupData

/**
 * Single-argument lambda without captured values; [selector] picks the body that runs.
 */
class SixWayLambdaB(
    val selector: Int
) : Function1<Any?, Any?> {
    /**
     * Selectors 0 to 2 and above 4 were the libraries' own lambdas, which the real artifacts hold.
     */
    override fun invoke(p1: Any?): Any? {
        return when (selector) {
            0, 1, 2 -> throw NoWhenBranchMatchedException()
            3 -> {
                // Key and value are joined with '=' and no escaping. For example, the entry ("a",
                // "b") gives "a=b".
                val entry = p1 as Map.Entry<String, String>
                "${entry.key}=${entry.value}"
            }
            4 -> {
                val config = p1 as EntranceCategoryConfigListByGroupData.CategoryConfigList
                config.categoryName
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
