package androidx.compose.foundation.layout

import androidx.compose.runtime.MutableFloatState

/**
 * The other variant adds p2 to the float state, clamped at 0: 3f plus -5f stores 0f, not -2f.
 * Variant 0 was the library's own lambda, which the real artifact holds.
 */
class NonNegativeFloatAddFunction(val state: Any?, val variant: Int) : (Any?, Any?) -> Any? {
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? =
        when (variant) {
            0 -> throw NoWhenBranchMatchedException()

            else -> {
                (state as MutableFloatState).floatValue = (state.floatValue + (p2 as Float)).coerceAtLeast(0f)
                Unit
            }
        }
}
