package androidx.compose.animation.core

import androidx.compose.foundation.gestures.AnchoredDraggableDefaults
import androidx.compose.foundation.text.TextFieldKeyInput
import androidx.compose.foundation.text.selection.TextFieldPreparedSelection
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import serialization.ElementCodec
import serializers.WrappedSerializer

/** Single-argument function whose body is selected by [pc]. */
class SwitchFunctionD(@JvmField val pc: Int) : Function1 {
    /**
     * Each pc value picks one body. p1 must match that body's cast or a ClassCastException is
     * thrown, and any pc outside 0–6 falls through to the serializer branch.
     */
    override fun invoke(p1: Any?): Any? {
        return when (pc) {
            // True only for 'T' or 't'. Every other character gives false.
            6 -> (p1 as Char).let { it == 'T' || it == 't' }
            5 -> { val receiver = p1 as SemanticsPropertyReceiver; Unit }
            3 -> TextFieldKeyInput.f(p1 as TextFieldPreparedSelection)
            2 -> AnchoredDraggableDefaults.a(p1 as Float)
            1 -> VectorConvertersKt.f(p1 as AnimationVector1D)
            0 -> AnimationKt.a(p1 as AnimationVector)
            // Null video, page cover and front picture URLs become empty strings before the parts
            // are joined with ':'.
            4 -> { val v = p1 as com.renvozo.library.mtsubxml.api.LanveBexBanner; (androidx.collection.c_2.o(v.bannerId, v.type, v.coverUri, v.videoUri ?: "", v.pageCover ?: "", v.frontPictureUrl ?: "") as Iterable<*>).joinToString(":") }
            else -> { val elementSerializers = p1 as List<*>; WrappedSerializer(elementSerializers.first() as ElementCodec<Any?>) }
        }
    }
}
