package com.renvozo.belrovio.business.community.data

/**
 * Orders color count entries by count, largest first.
 */
class ColorCountComparator : Comparator<Map.Entry<String, Int>> {
    /**
     * The arguments are swapped, which sorts in descending order; equal counts compare as zero.
     */
    override fun compare(o1: Map.Entry<String, Int>, o2: Map.Entry<String, Int>): Int =
        compareValues(o2.value, o1.value)
}
