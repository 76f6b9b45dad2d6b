/*
 * Builds a row key such as colors-b1-A-B from brand b1 and row [A, B].
 */
package com.renvozo.belrovio.business.melnelin

class ColorRowKey(
    private val brandId: String,
) : (List<String>) -> Any {
    override fun invoke(row: List<String>): Any = "colors-$brandId-${row.joinToString("-") { it }}"
}
