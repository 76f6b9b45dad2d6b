/*
 * Wraps a string and a callback into a no-argument action that calls onSelect(value).
 */
package com.renvozo.belrovio.business.melnelin

internal class StringValueAction(
    private val value: String,
    private val onSelect: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onSelect(value)
    }
}
