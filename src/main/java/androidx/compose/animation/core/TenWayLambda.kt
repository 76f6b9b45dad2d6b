/*
 * Implements a one-argument function without captured state whose body is chosen by an integer
 * selector from twelve cases. Most branches cast the argument and forward it to a single call. A
 * few compute small values inline: they clamp typed quantity text, fill a staggered grid with six
 * items, measure a request method's value, or test for a minus sign. Selectors above 10 ignore the
 * argument and return true.
 */
package androidx.compose.animation.core

import androidx.compose.foundation.ProgressSemanticsKt
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.text.TextFieldKeyInput
import androidx.compose.foundation.text.selection.TextFieldPreparedSelection
import androidx.compose.material3.ChipKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.SaversKt
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.creation.CreationComposables
import app.pay.net.RequestMethod
import app.toast.ToastHelper
import androidx.core.math.MathUtils

/**
 * Single-argument lambda without captured values; [selector] picks the body that runs.
 */
class TenWayLambda(
    val selector: Int
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (selector) {
            0 -> {
                AnimationKt.b(p1 as AnimationVector)
            }
            1 -> {
                VectorConvertersKt.l(p1 as Int)
            }
            2 -> {
                ProgressSemanticsKt.b(p1 as SemanticsPropertyReceiver)
            }
            3 -> {
                TextFieldKeyInput.j(p1 as TextFieldPreparedSelection)
            }
            4 -> {
                ChipKt.p(p1 as SemanticsPropertyReceiver)
            }
            5 -> {
                ProgressIndicatorKt.q(p1 as KeyframesSpec.KeyframesSpecConfig<*>)
            }
            6 -> {
                SaversKt.S(p1)
            }
            7 -> {
                // 1. Parse string to int (default 0 if null)
                val raw = p1 as String
                // Text that is not a whole number, or that falls outside the Int range, gives null
                // here and so becomes 0.
                val intOrNull = raw.toIntOrNull()
                val parsed = intOrNull ?: 0
                // 2. If parsed exceeds the maximum, show toast
                if (parsed > 100000) {
                    ToastHelper.show(R.string.bean_warehouse_maximum_quantity)
                }
                // 3. Clamp to 0..100000 and return as text
                val clamped = MathUtils.clamp(parsed, 0, 100000)
                // For input "250000" the toast appears and "100000" is returned; for "abc" the
                // result is "0".
                clamped.toString() as kotlin.Any
            }
            8 -> {
                // LazyStaggeredGridScope.items(count, itemContent)
                val scope = p1 as LazyStaggeredGridScope
                // The item count is fixed at six whatever the data, and every cell uses the same
                // shared item content.
                scope.items(
                    count = 6,
                    itemContent = CreationComposables.gridItemContent
                )
                Unit
            }
            // Returns the length of the method's value as an Int.
            9 -> {
                (p1 as RequestMethod).value.length
            }
            // Compares the character to a hyphen and returns the Boolean result.
            10 -> {
                (p1 as Char) == '-'
            }
            else -> {
                // Every selector outside 0 to 10 returns true without reading the argument.
                true
            }
        }
    }
}
