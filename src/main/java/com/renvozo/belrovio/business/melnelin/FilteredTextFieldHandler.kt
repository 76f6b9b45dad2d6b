/*
 * Runs each text field edit through transform, stores the result in textState and reports the
 * filtered text to onChanged.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

class FilteredTextFieldHandler(
    val transform: (String) -> String,
    val onChanged: (String) -> Unit,
    val textState: MutableState<TextFieldValue>
) : (TextFieldValue) -> Unit {
    override fun invoke(updated: TextFieldValue) {
        val filtered = transform.invoke(updated.text)
        // When the filter changed the text, the cursor moves to the end. Otherwise the edit keeps
        // its own selection and composition.
        val newValue = if (filtered != updated.text) {
            TextFieldValue(
                text = filtered,
                selection = androidx.compose.ui.text.TextRange(filtered.length)
            )
        } else {
            updated
        }
        textState.value = newValue
        onChanged.invoke(filtered)
    }
}
