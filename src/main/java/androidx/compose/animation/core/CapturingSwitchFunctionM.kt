package androidx.compose.animation.core

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.selection.Selection
import androidx.compose.foundation.text.selection.SelectionManager
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

/** Single-argument function over two captured values whose body is selected by [pc]. */
class CapturingSwitchFunctionM(@JvmField val pc: Int, @JvmField val cap0: Any?, @JvmField val cap1: Any?) : Function1 {
    /**
     * Branches cast cap0 and cap1 to different types, so they must match the pc chosen at
     * construction.
     */
    override fun invoke(p1: Any?): Any? {
        return when (pc) {
            2 -> {
                val recognized = p1 as app.melnelin.MelneLinImportResult
                val onImported = cap0 as Function1
                val isImporting = cap1 as MutableState<Boolean>
                // The callback runs before isImporting is cleared. If the callback throws, the
                // flag stays true.
                onImported.invoke(recognized)
                isImporting.value = false
                Unit
            }
            1 -> SelectionManager.b(cap0 as SelectionManager, cap1 as Function1, p1 as Selection)
            0 -> { val enterExitScope = p1 as DisposableEffectScope; TransitionKt.h(cap0 as Transition<*>, cap1 as Transition<*>.DeferredAnimation<*, *>, enterExitScope) }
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
