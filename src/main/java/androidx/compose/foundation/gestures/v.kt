package androidx.compose.foundation.gestures

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.SaversKt
import api.model.EntranceCategoryConfigListByGroupData

/** One-argument function without captures; [kind] selects the body that [invoke] runs. */
class v(@JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Kinds 0 to 2 delegate or read one property. Only the last kind mutates its builder.
        0 -> DragGestureDetectorKt.r(p1 as Offset?)
        1 -> SaversKt.J(p1)
        // Returns the category name of the config entry.
        2 -> (p1 as EntranceCategoryConfigListByGroupData.CategoryConfigList).getCategoryName()
        else -> {
            val builder = p1 as kotlinx.datetime.format.k_2.d_2
            // s is applied to the builder before c, and both change the same builder, so keep this
            // order.
            kotlinx.datetime.format.k_2.d_2.s(builder)
            kotlinx.datetime.format.l.c(builder, "", androidx.compose.foundation.g_2(10))
            Unit
        }
    }
}
