/*
 * Bundles eleven stateless one-argument callbacks selected by pc. Most branches cast p1 to the
 * type a static helper expects and return that helper's result. pc 9 and the fallback only check
 * the argument's type and return Unit.
 */
package androidx.compose.animation.core

import androidx.compose.foundation.text.BasicSecureTextFieldKt
import androidx.compose.foundation.text.CoreTextFieldKt
import androidx.compose.material3.DefaultTwoRowsTopAppBarOverride
import androidx.compose.material3.IconButtonKt
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.SaversKt
import androidx.compose.ui.text.TextLayoutResult

/** Single-argument function whose body is selected by [pc]. */
class SwitchFunctionE1(@JvmField val pc: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (pc) {
            // Only casts p1 and returns Unit, so anything but a BalanceResult, null included,
            // fails here and nothing else happens.
            9 -> { val it = p1 as com.renvozo.belrovio.foundation.service.subscription.BalanceResult; Unit }
            // Reading advances the Parcel's position, so this result depends on where the caller
            // left the parcel.
            8 -> com.renvozo.library.appcia.memory.core.MtMemoryStorage.readMemoryRecord(p1 as android.os.Parcel)
            // These SaversKt helpers receive p1 uncast, so any value, null included, reaches them
            // unchecked.
            7 -> SaversKt.z(p1)
            6 -> SaversKt.x(p1)
            5 -> IconButtonKt.c(p1 as SemanticsPropertyReceiver)
            4 -> DefaultTwoRowsTopAppBarOverride.d(p1 as SemanticsPropertyReceiver)
            3 -> CoreTextFieldKt.u(p1 as TextLayoutResult)
            2 -> BasicSecureTextFieldKt.b(p1 as SemanticsPropertyReceiver)
            1 -> androidx.compose.foundation.lazy.LazyListState.a(p1 as List<*>)
            0 -> VectorConvertersKt.h(p1 as AnimationVector2D)
            else -> { val receiver = p1 as io.ktor.client.engine.f; Unit }
        }
    }
}
