package androidx.compose.animation.core

import androidx.compose.material3.carousel.CarouselState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.SaversKt
import config.ConfigEntry

/**
 * Single-argument lambda without captured values; [selector] picks the body that runs.
 */
class FourWayLambda(
    val selector: Int  // Controls which lambda body runs
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (selector) {
            0 -> {
                VectorConvertersKt.p(p1 as Offset)
            }
            1 -> CarouselState.a(p1 as List<*>)
            2 -> SaversKt.o(p1)
            else -> {
                // Splits a "key=value" line at the first '='
                val input = p1 as String
                // The split is at the first '=', so "a=b=c" gives key "a" and value "b=c". A line
                // with no '=' makes indexOf return -1, and substring(0, -1) then throws.
                val eqIndex = input.indexOf('=', 0)
                val key = input.substring(0, eqIndex)
                val value = input.substring(eqIndex + 1)
                ConfigEntry(key, value)
            }
        }
    }
}
