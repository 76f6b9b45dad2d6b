package comparators

 /**
 * A comparator that implements the natural order.
 */
@Suppress("UNCHECKED_CAST")
object NaturalOrderComparator : Comparator<Comparable<Any>> {

    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)

    /**
     * Returns the opposite singleton, so reversing twice gives this object back.
     */
    override fun reversed(): Comparator<Comparable<Any>> = ReverseOrderComparator
}
