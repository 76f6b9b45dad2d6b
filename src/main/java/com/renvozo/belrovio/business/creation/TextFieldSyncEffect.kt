package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.renvozo.belrovio.business.creation.generation.RunningStateResetEffect

class TextFieldSyncEffect(
    private val valueState: MutableState<Any?>,
    private val kind: Int,
) : (Any?) -> Any {

    override fun invoke(arg: Any?): Any = when (kind) {
        0 -> {
            var value = arg as TextFieldValue
            // Only normalise the text once no IME composition is active.
            if (value.composition == null) {
                // truncateByWidth may shorten the text, so the selection is clamped to the new
                // length.
                val clamped = truncateByWidth(value.text)
                val start = value.selection.start.coerceAtMost(clamped.length)
                val end = value.selection.end.coerceAtMost(clamped.length)
                // A 10-character text cut to 8 with the cursor at 10 gives a collapsed selection
                // at 8.
                value = value.copy(
                    text = clamped,
                    selection = TextRange(start, end),
                )
            }
            valueState.value = value
            Unit
        }

        else -> {
            // Sets the flag before returning the reset effect built on the same state.
            valueState.value = true
            RunningStateResetEffect(valueState as MutableState<Boolean>)
        }
    }
}
