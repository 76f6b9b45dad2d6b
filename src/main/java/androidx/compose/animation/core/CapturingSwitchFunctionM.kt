package androidx.compose.animation.core

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * Single-argument function over two captured values whose body is selected by [pc]. Branches 0
 * and 1 were the libraries' own lambdas, which the real artifacts hold.
 */
class CapturingSwitchFunctionM(@JvmField val pc: Int, @JvmField val cap0: Any?, @JvmField val cap1: Any?) : Function1<Any?, Any?> {
    /**
     * Branches cast cap0 and cap1 to different types, so they must match the pc chosen at
     * construction.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        return when (pc) {
            2 -> {
                val recognized = p1 as app.melnelin.MelneLinImportResult
                val onImported = cap0 as Function1<Any?, Any?>
                val isImporting = cap1 as MutableState<Boolean>
                // The callback runs before isImporting is cleared. If the callback throws, the
                // flag stays true.
                onImported.invoke(recognized)
                isImporting.value = false
                Unit
            }
            0, 1 -> throw NoWhenBranchMatchedException()
            else -> {
                // The keyboard action value is unused. Focus is cleared first, and a null keyboard
                // controller skips the hide.
                val value = p1 as KeyboardActionScope
                (cap0 as FocusManager).clearFocus()
                (cap1 as SoftwareKeyboardController?)?.hide()
                Unit
            }
        }
    }
}
