/*
 * Binary search over the first size elements of ascending int or long arrays. Each search returns
 * the index of a match or the bitwise inverse of the insertion point.
 */
package search

object SortedArrays {
    val EMPTY_OBJECTS: Array<Any?> = emptyArray()
    val EMPTY_INTS = IntArray(0)
    val EMPTY_LONGS = LongArray(0)

    /**
     * Only indices 0 until size are read, so size must not exceed array.size and that range must
     * be sorted ascending. With duplicates, any matching index may come back. With size 0 the loop
     * never runs and the result is -1.
     */
    @JvmStatic fun binarySearchInts(size:Int, value:Int, array:IntArray): Int {
        var start = 0
        var end = size - 1
        while (start <= end) {
            // Additive operators bind tighter than infix ushr, so this is (end + start) ushr 1.
            // The unsigned shift keeps the midpoint non-negative even if the sum overflows Int.
            val midIndex = end + start ushr 1
            val midValue = array[midIndex]
            if (midValue >= value) {
                if (midValue <= value) return midIndex
                end = midIndex - 1
            } else start = midIndex + 1
        }
        // Example: [1, 3, 5] with size 3, searching 4. Mid 1 holds 3, so start becomes 2. Mid 2
        // holds 5, so end becomes 1. The result is inv(2) = -3, and the caller recovers insertion
        // point 2 with inv() again.
        return start.inv()
    }

    /**
     * Same contract as binarySearchInts, with the array parameter first and long values.
     */
    @JvmStatic fun binarySearchLongs(array:LongArray, size:Int, value:Long): Int {
        var start = 0
        var end = size - 1
        while (start <= end) {
            val midIndex = end + start ushr 1
            val midValue = array[midIndex]
            if (midValue < value) start = midIndex + 1 else if (midValue > value) end = midIndex - 1 else return midIndex
        }
        return start.inv()
    }
}
