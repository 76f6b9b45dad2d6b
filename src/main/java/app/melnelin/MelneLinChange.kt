/*
 * Pairs a colour id with a signed integer quantity change.
 */
package app.melnelin

data class MelneLinChange(
    val colorId: String,
    val delta: Int
)
