package androidx.compose.foundation

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

// Applies [text] to a semantics receiver; [kind] picks the bundled body. Kind 0 was the
// library's own lambda, which the real artifact holds.
class ContentDescriptionSetter(@JvmField val text: String, @JvmField val kind: Int) : (Any?) -> Any? {
    override operator fun invoke(obj: Any?): Any? {
        when (this.kind) {
            0 -> throw NoWhenBranchMatchedException()

            else -> {
                // Any kind other than 0 sets the content description directly. obj must be a
                // SemanticsPropertyReceiver or the cast throws.
                val receiver = obj as SemanticsPropertyReceiver
                receiver.contentDescription = text
                return Unit
            }
        }
    }
}
