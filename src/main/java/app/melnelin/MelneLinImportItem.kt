/*
 * One import line, giving a colour id, its code and a quantity.
 */
package app.melnelin

data class MelneLinImportItem(
    val colorId: String,
    val colorCode: String,
    val quantity: Int
)
