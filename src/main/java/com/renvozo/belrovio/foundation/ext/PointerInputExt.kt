/*
 * Marks every pointer change consumed in an endless loop, so handlers that check consumption
 * ignore them.
 */
package com.renvozo.belrovio.foundation.ext

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput

fun Modifier.consumeAllPointerInput(): Modifier = pointerInput(Unit) {
    awaitPointerEventScope {
        while (true) {
            val event = awaitPointerEvent()
            event.changes.forEach { it.consume() }
        }
    }
}
