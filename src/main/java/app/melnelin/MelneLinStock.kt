/*
 * Records the quantity held for one colour id.
 */
package app.melnelin

data class MelneLinStock(
    val colorId: String,
    val quantity: Int
)
