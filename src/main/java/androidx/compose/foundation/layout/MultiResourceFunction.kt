package androidx.compose.foundation.layout

import android.graphics.Bitmap
import androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider
import androidx.compose.runtime.MovableContentStateReference
import androidx.compose.runtime.composer.gapbuffer.SlotTable
import codec.ElementCodec
import io.ktor.utils.io.ByteChannel
import java.io.OutputStream
import kotlinx.datetime.internal.format.OptionalFormatStructure

/**
 * 按 caseIndex 分派的单参数回调，captured 为创建时捕获的值。
 */
class MultiResourceFunction(
    val captured: Any?,
    val caseIndex: Int,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? = when (caseIndex) {
        0 -> ContextualFlowColumnOverflow.Companion.f(
            captured as (Any?, Any?, Any?) -> Any?,
            arg as FlowLayoutOverflowState,
        )
        1 -> AndroidTextContextMenuToolbarProvider.c(captured as AndroidTextContextMenuToolbarProvider, arg)
        2 -> SlotTable.a(captured as SlotTable, arg as MovableContentStateReference)
        3 -> (captured as Bitmap).run {
            // compress returns false when encoding fails, and check then throws
            // IllegalStateException with this message. PNG is lossless, so quality 100 has no
            // effect.
            check(compress(Bitmap.CompressFormat.PNG, 100, arg as OutputStream)) {
                "图纸编码失败"
            }
        }
        4 -> (captured as ByteChannel).let { channel ->
            (arg as Throwable?)?.takeIf { !channel.e() }?.let { channel.a(it) }
            Unit
        }
        5 -> (captured as OptionalFormatStructure).let { structure ->
            structure.c.forEach {
                // Entries of c are applied to the same arg in list order.
                it.a.c(arg, it.b)
            }
        }
        else -> (arg as List<*>).let {
            captured as ElementCodec
        }
    }
}
