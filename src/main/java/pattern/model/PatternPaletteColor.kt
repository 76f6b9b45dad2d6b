/*
 * Immutable pairing of a key string with a hex string, compared by value as a data class.
 */
package pattern.model

data class PatternPaletteColor(
    val key: String,
    val hex: String,
)
