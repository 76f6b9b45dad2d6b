/*
 * Maps one argument to a result for ten stateless callbacks chosen by pc, with pc as the only
 * field. Branches 6 and 8 set flags on a JSON builder in place and return Unit, 5 reads a field,
 * and 0 to 4 forward to static helpers. The fallback calls e with "z" on a UTC-offset format
 * builder.
 */
package androidx.compose.animation.core

import androidx.compose.foundation.text.selection.SelectionMagnifierKt
import androidx.compose.ui.text.SaversKt
import app.pay.net.HashUtils

/** Single-argument function whose body is selected by [pc]. */
class SwitchFunctionE(@JvmField val pc: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (pc) {
            8 -> { val it = p1 as json.JsonConfigBuilder; it.optionC = true; it.optionB = false; Unit }
            // Only checks that p1 is a boxed Long and ignores it; anything else, null included,
            // fails the cast.
            7 -> { val it = p1 as Long; Unit }
            6 -> { val it = p1 as json.JsonConfigBuilder; it.optionA = true; Unit }
            5 -> { val it = p1 as api.model.CategoriesData.CategoryData; it.entrance_biz_code }
            4 -> HashUtils.fromChar(p1 as Char)
            3 -> SaversKt.U(p1)
            2 -> SaversKt.w(p1)
            1 -> SelectionMagnifierKt.d(p1 as AnimationVector2D)
            0 -> SuspendAnimationKt.b(p1 as AnimationScope<*, *>)
            else -> { val it = p1 as kotlinx.datetime.format.DateTimeFormatBuilder.WithUtcOffset; it.e("z"); Unit }
        }
    }
}
