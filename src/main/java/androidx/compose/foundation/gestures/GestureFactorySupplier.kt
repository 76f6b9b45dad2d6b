/*
 * Supplies a value on each call, and caseIndex chooses what is built. The options are the results
 * of three static helpers, list serializers over two element serializers, a mutable boolean state
 * starting at false, or an empty concurrent set. Apart from the three helper cases, each call
 * constructs a new object, so separate calls never share one. Index 6 and above, and any negative
 * index, yield the set.
 */
package androidx.compose.foundation.gestures

import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionStateKt
import androidx.compose.runtime.mutableStateOf
import coil3.disk.UtilsKt
import io.ktor.util.collections.ConcurrentSet
import com.renvozo.belrovio.business.dalrito.data.ConfigColorDto
import serialization.DefaultElement
import kotlinx.serialization.builtins.ListSerializer

/** No-argument supplier whose result is selected by [caseIndex]. */
class GestureFactorySupplier(
    @JvmField val caseIndex: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (caseIndex) {
        0 -> createFriction()
        1 -> createToolbarState()
        2 -> createDiskValue()
        3 -> createColorFactory()
        4 -> createFlag()
        5 -> createDefaultFactory()
        else -> createCollection()
    }

    private fun createFriction(): Any? {
        return DragGestureDetectorKt.e()
    }

    private fun createToolbarState(): Any? {
        return TextFieldSelectionStateKt.b()
    }

    private fun createDiskValue(): Any? {
        return UtilsKt.a()
    }

    private fun createColorFactory(): Any? {
        return ListSerializer(ConfigColorDto.Serializer)
    }

    private fun createFlag(): Any? {
        // Each call returns its own state holder, so flags created by different calls never share
        // a value.
        return mutableStateOf(false)
    }

    private fun createDefaultFactory(): Any? {
        return ListSerializer(DefaultElement)
    }

    private fun createCollection(): Any? {
        return ConcurrentSet<Any?>()
    }
}
