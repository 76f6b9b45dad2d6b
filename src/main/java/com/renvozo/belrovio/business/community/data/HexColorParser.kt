package com.renvozo.belrovio.business.community.data

import com.renvozo.belrovio.business.decompose.MardPalette
import java.util.Locale

/**
 * Hex color validation.
 */
object HexColorParser {
    /** The palette's codes by colour: "#9EF780" to "B3"; a colour listed twice keeps its first code. */
    val hexColorLazy = lazy {
        MardPalette.colors.reversed().associate { entry ->
            (parseHexColor(entry.substringAfter('=')) ?: "") to entry.substringBefore('=')
        }
    }

    /**
     * Normalizes a color like " #a1b2c3" to "#A1B2C3"; returns null unless it is six hex digits.
     */
    fun parseHexColor(value: String): String? {
        var hex = value.trim().removePrefix("#").uppercase(Locale.ROOT)
        // Uppercasing first lets lowercase input pass; three-digit shorthand such as "#FFF" fails
        // on length.
        if (hex.length == 6 && hex.all { it in '0'..'9' || it in 'A'..'F' }) {
            return "#$hex"
        }
        return null
    }
}
