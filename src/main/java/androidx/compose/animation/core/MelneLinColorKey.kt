package androidx.compose.animation.core

import app.melnelin.MelneLinColor

/**
 * Single-argument dispatcher. The input must match the cast of the selected branch. The other
 * selectors were the libraries' own lambdas, which the real artifacts hold.
 */
class MelneLinColorKey(
    @JvmField val selector: Int
) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? = when (selector) {
        6 -> {
            val color = input as MelneLinColor
            color.colorId
        }
        else -> throw NoWhenBranchMatchedException()
    }
}
