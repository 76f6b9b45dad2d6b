/*
 * Parses typed text, treating blank, non-numeric or overflowing input as 0, and passes the number
 * to clampQuantity.
 */
package com.renvozo.belrovio.business.melnelin

class IntInputHandler(
    val index: Int,
    val enabled: Boolean,
    val onValueChange: (Int) -> Unit
) : (String) -> Unit {
    override fun invoke(raw: String) {
        val parsed = raw.toIntOrNull() ?: 0
        clampQuantity(index, parsed, onValueChange, enabled)
    }
}
