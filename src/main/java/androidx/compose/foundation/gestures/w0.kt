package androidx.compose.foundation.gestures

import androidx.compose.foundation.layout.WindowInsetsHolder
import androidx.compose.foundation.layout.WindowInsetsPadding_androidKt
import androidx.compose.foundation.lazy.grid.LazyGridStateKt
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.text.SaversKt
import api.model.EntranceCategoryConfigListByGroupData

/** One-argument function without captures; [kind] selects the body that [invoke] runs. */
class w0(@JvmField val kind: Int) : (Any?) -> Any? {
    /**
     * The kind chooses the body. Each branch casts the argument to its own type.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> Draggable2DElement.a(p1 as PointerType?)
        1 -> WindowInsetsPadding_androidKt.h(p1 as WindowInsetsHolder?)
        // The Int cast admits null, so null is passed straight through.
        2 -> LazyGridStateKt.b(p1 as Int?)
        3 -> SaversKt.D(p1)
        4 -> SaversKt.E(p1)
        5 -> (p1 as EntranceCategoryConfigListByGroupData.CategoryConfigList).getSceneBizCode()
        // The argument must be a non-null String, or the cast throws.
        6 -> androidx.core.util.g_2.f(p1 as String)
        else -> {
            // This is a type check only: the result is Unit, and a null or another type throws.
            p1 as kotlinx.datetime.format.k_2.c_2
            Unit
        }
    }
}
