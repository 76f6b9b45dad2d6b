package com.renvozo.belrovio.business.creation.generation

import androidx.compose.runtime.MutableState
import coil3.compose.AsyncImagePainter

/**
 * Writes a callback argument into [state].
 *
 * [mode] 0 stores a boolean flag, 1 stores only the digits of the given text,
 * any other mode marks an image load error by storing `true`.
 */
@Suppress("UNCHECKED_CAST")
class Blueprint(
    private val state: MutableState<*>,
    private val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // The cast is unchecked, so whatever type the state holds is overwritten with the value
        // chosen by mode.
        val target = state as MutableState<Any?>
        when (mode) {
            0 -> target.value = value as Boolean
            // Any non-digit is dropped, so "a1b2" is stored as "12". An empty or all-letter text
            // stores "".
            1 -> target.value = (value as String).filter { it.isDigit() }
            else -> {
                // Any argument other than an error state throws ClassCastException here, and
                // nothing is stored.
                value as AsyncImagePainter.State.Error
                target.value = true
            }
        }
    }
}
