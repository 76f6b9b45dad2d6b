package androidx.compose.foundation

import androidx.compose.ui.semantics.SemanticsPropertiesKt
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

// Applies [text] to a semantics receiver; [kind] picks the bundled body.
class ContentDescriptionSetter(@JvmField val text: String, @JvmField val kind: Int) : (Any?) -> Any? {
    override operator fun invoke(obj: Any?): Any? {
        when (this.kind) {
            0 -> {
                return ImageKt.b(text, obj as SemanticsPropertyReceiver)
            }

            else -> {
                // Any kind other than 0 sets the content description directly. obj must be a
                // SemanticsPropertyReceiver or the cast throws.
                val receiver = obj as SemanticsPropertyReceiver
                SemanticsPropertiesKt.setContentDescription(receiver, text)
                return Unit
            }
        }
    }
}
