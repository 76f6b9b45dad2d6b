package androidx.compose.animation.core

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/** Single-argument function whose body is selected by [pc]. */
class SwitchFunctionD(@JvmField val pc: Int) : Function1<Any?, Any?> {
    /**
     * Each pc value picks one body. p1 must match that body's cast or a ClassCastException is
     * thrown. pc 0 to 3 and the serializer branch for any pc outside 0–6 were the libraries' own
     * lambdas, which the real artifacts hold.
     */
    override fun invoke(p1: Any?): Any? {
        return when (pc) {
            // True only for 'T' or 't'. Every other character gives false.
            6 -> (p1 as Char).let { it == 'T' || it == 't' }
            5 -> { val receiver = p1 as SemanticsPropertyReceiver; Unit }
            0, 1, 2, 3 -> throw NoWhenBranchMatchedException()
            // Null video, page cover and front picture URLs become empty strings before the parts
            // are joined with ':'.
            4 -> { val v = p1 as com.renvozo.library.mtsubxml.api.LanveBexBanner; listOf(v.bannerId, v.type, v.coverUri, v.videoUri ?: "", v.pageCover ?: "", v.front_picture_url ?: "").joinToString(":") }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
