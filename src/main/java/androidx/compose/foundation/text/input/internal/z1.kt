package androidx.compose.foundation.text.input.internal

import androidx.compose.ui.tooling.preview.datasource.LoremIpsum

import kotlin.jvm.internal.Ref


// Shared no-argument function; [a] picks which body runs with the captured [c] and [b].
class z1(
    val c: Any?,
    val b: Int,
    val a: Int,
) : Function0 {
    /**
     * b is fixed at construction; an a of 0 picks the node branch, any other the Ref.IntRef one.
     */
    override fun invoke(): Any? =
        when (a) {
            0 -> TextFieldDecoratorModifierNode.q(c as TextFieldDecoratorModifierNode, b)
            else -> LoremIpsum.a(c as Ref.IntRef, b)
        }
}
