package androidx.compose.runtime.internal

/**
 * Wraps an [Int] value.
 */
class IntRef(
    var element: Int = 0,
) {
    /**
     * The hex hash suffix tells apart two instances that hold the same element.
     */
    override fun toString(): String = "IntRef(element = $element)@${hashCode().toString(16)}"
}
