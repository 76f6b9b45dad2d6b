package androidx.compose.animation.core

import androidx.compose.material3.DrawerValue
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.input.TextFieldValue
import app.melnelin.MelneLinColor

/**
 * Single-argument dispatcher. The input must match the cast of the selected branch.
 */
class z0(
    @JvmField val selector: Int
) : Function1 {
    override fun invoke(input: Any?): Any? = when (selector) {
        0 -> o(input as AnimationVector2D)
        1 -> androidx.compose.foundation.gestures.a(input as Offset)
        2 -> androidx.compose.foundation.text.TextFieldKeyInput.d(input as TextFieldValue)
        3 -> androidx.compose.material3.o(input as SemanticsPropertyReceiver)
        4 -> androidx.compose.material3.b(input as DrawerValue)
        5 -> androidx.compose.material3.a(input as SwipeToDismissBoxValue)
        6 -> {
            val color = input as MelneLinColor
            color.colorId
        }
        else -> {
            val error = input as kotlinx.datetime.internal.format.parser.h_2
            // Produces text shaped like position <a>: '<b()>'. b is invoked each time the message
            // is built.
            buildString {
                append("position ")
                append(error.a)
                append(": '")
                append(error.b.invoke())
                append('\'')
            }
        }
    }
}
