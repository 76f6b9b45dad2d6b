package androidx.compose.animation.core

/**
 * Stateless one-argument callback selected by [kind]. The other kinds were the libraries' own
 * lambdas, which the real artifacts hold.
 */
class q0_2(@JvmField val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Kind 5 returns the argument unchanged. Any argument that is not an Int throws
        // ClassCastException.
        5 -> p1 as Int
        else -> throw NoWhenBranchMatchedException()
    }
}
