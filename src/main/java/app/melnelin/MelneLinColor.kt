/*
 * Describes one colour by id, code, display name, hex string and series.
 */
package app.melnelin

data class MelneLinColor(
    val colorId: String,
    val colorCode: String,
    val colorName: String,
    val hex: String,
    val series: String
)
