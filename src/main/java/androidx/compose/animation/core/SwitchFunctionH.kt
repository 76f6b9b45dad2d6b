package androidx.compose.animation.core

/** Single-argument function whose body is selected by [pc]. */
class SwitchFunctionH(@JvmField val pc: Int) : Function1<Any?, Any?> {
    /**
     * Any pc outside 0–8 returns Unit without reading p1. pc 0 to 7 were the libraries' own
     * lambdas, which the real artifacts hold.
     */
    override fun invoke(p1: Any?): Any? {
        return when (pc) {
            // Only the cast runs. The result is discarded.
            8 -> { val it = p1 as com.renvozo.belrovio.foundation.service.subscription.BalanceResult; Unit }
            0, 1, 2, 3, 4, 5, 6, 7 -> throw NoWhenBranchMatchedException()
            else -> Unit
        }
    }
}
