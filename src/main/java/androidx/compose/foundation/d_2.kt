package androidx.compose.foundation

/**
 * No captured value, so every branch works from arg alone. The other selectors were the
 * libraries' own lambdas, which the real artifacts hold.
 */
class d_2(@JvmField val a: Int) : Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? =
        when (a) {
            5 -> {
                // arg must be a Pair. A null name prints as "null" and count is truncated, e.g.
                // (null, 2.7) gives "null:2".
                val (name, count) = arg as Pair<*, *>
                "${name as String?}:${(count as Number).toInt()}"
            }

            else -> throw NoWhenBranchMatchedException()
        }
}
