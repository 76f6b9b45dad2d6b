package androidx.compose.animation.core

/**
 * Stateless one-argument callback selected by [kind]. The other kinds were the libraries' own
 * lambdas, which the real artifacts hold.
 */
class FullWidthSlideOffset(@JvmField val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Kind 5 returns the argument unchanged: as a horizontal slide's offset, the full width it
        // is handed. Any argument that is not an Int throws ClassCastException.
        5 -> p1 as Int
        else -> throw NoWhenBranchMatchedException()
    }
}
