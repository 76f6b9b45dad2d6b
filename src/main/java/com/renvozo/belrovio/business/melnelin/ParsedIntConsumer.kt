/*
 * Parses each string as an Int for onParsed; non-numeric text throws.
 */
package com.renvozo.belrovio.business.melnelin

internal class ParsedIntConsumer(private val onParsed: (Int) -> Unit) : (String) -> Unit {
    override fun invoke(input: String) {
        onParsed(input.toInt())
    }
}
