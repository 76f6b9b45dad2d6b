/*
 * Packs several no-argument factories into one class, with a choosing what invoke returns;
 * selectors 3 and 5 return Unit.
 */
package androidx.compose.foundation

import androidx.compose.foundation.gestures.DragGestureDetectorKt
import androidx.compose.runtime.mutableStateOf

import kotlinx.serialization.builtins.ListSerializer
import oe.KitCopyLambda


import com.renvozo.belrovio.foundation.style.NewTheme

class g1_2(@JvmField val a: Int) : Function0 {
    override fun invoke(): Any? =
        when (a) {
            0 -> OverscrollConfiguration_androidKt.a()
            1 -> DragGestureDetectorKt.c()
            2 -> ListSerializer(ListSerializer(KitCopyLambda.instance))
            3 -> Unit
            // A new state holder is created on each call, so callers never share one.
            4 -> mutableStateOf("")
            5 -> Unit
            else -> NewTheme.shapes
        }
}
