/*
 * Runs a side effect or a forwarding call on the captured target, chosen by kind. Branches 0 to 5
 * delegate to static helpers and return their result. Branches 6, 7 and the fallback return Unit
 * after hiding the keyboard, closing an engine or setting a content description. Any kind outside
 * 0 to 7 takes the content-description branch.
 */
package androidx.compose.animation.core

import android.widget.TextView
import androidx.compose.foundation.text.CoreTextFieldKt
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.input.internal.RecordingInputConnection
import androidx.compose.foundation.text.modifiers.TextAnnotatedStringNode
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.EditCommand
import coil3.Image
import coil3.ImageLoader
import coil3.request.ImageRequest
import com.renvozo.library.account.activity.verify.AccountSdkVerifyEmailActivity

/**
 * One-argument callback bound to a single captured value, selected by [kind].
 */
class v(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : Function1 {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> SeekableTransitionState.b(target as SeekableTransitionState<*>, p1 as Long)
        1 -> CoreTextFieldKt.h(target as LegacyTextFieldState, p1 as LayoutCoordinates)
        2 -> RecordingInputConnection.a(target as RecordingInputConnection, p1 as EditCommand)
        3 -> TextAnnotatedStringNode.d(target as TextAnnotatedStringNode, p1 as AnnotatedString)
        4 -> ImageLoader.Builder.a(target as Image, p1 as ImageRequest)
        // Here the target is cast to a TextView, not to the activity type whose helper is called.
        5 -> AccountSdkVerifyEmailActivity.C(target as TextView, p1 as String)
        // A null controller is allowed: the ?. call skips hide and the branch still returns Unit.
        6 -> {
            (target as SoftwareKeyboardController?)?.hide()
            kotlin.Unit
        }
        // Closes the captured client engine on every call and ignores the argument.
        7 -> {
            (target as io.ktor.client.engine.a_2).close()
            kotlin.Unit
        }
        else -> {
            // In this branch the captured target is the text and the argument is the semantics
            // receiver, the reverse of what the names might suggest.
            val contentDescription = target as String
            val semantics = p1 as SemanticsPropertyReceiver
            // Sets the content description that accessibility services read for this node.
            semantics.contentDescription = contentDescription
            kotlin.Unit
        }
    }
}
