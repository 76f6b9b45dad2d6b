package comparators

/**
 * A comparator that implements the reverse natural order.
 */
@Suppress("UNCHECKED_CAST")
object ReverseOrderComparator : Comparator<Comparable<Any>> {

    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)

    /**
     * Returns the natural-order singleton rather than wrapping this comparator.
     */
    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrderComparator
}
