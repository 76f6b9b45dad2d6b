/*
 * Writes a value taken from the argument into the single held state. Kind 0 stores a kit's id,
 * kind 1 stores the string itself, and any other kind replaces a web view state with one that is
 * not loading and has an error, using the string as its message.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.runtime.MutableState
import app.melnelin.MelneLinKit
import com.renvozo.belrovio.foundation.web.WebViewState

class CreationGenerationUiState(
    val state: MutableState<*>,
    val kind: Int
) : (Any?) -> Any {
    override fun invoke(arg: Any?): Any = when (kind) {
        0 -> {
            val kit = arg as MelneLinKit
            val kitId = kit.kitId
            (state as MutableState<String>).value = kitId
            Unit
        }
        1 -> {
            val text = arg as String
            (state as MutableState<String>).value = text
            Unit
        }
        else -> {
            val message = arg as String
            val webState = state as MutableState<WebViewState>
            webState.value = WebViewState(isLoading = false, hasError = true, errorMessage = message)
            Unit
        }
    }
}
