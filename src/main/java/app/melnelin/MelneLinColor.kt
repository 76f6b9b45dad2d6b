package app.melnelin

/**
 * hex and code are plain strings; their format is not checked here.
 */
data class MelneLinColor(
    val id: String,
    val code: String,
    val name: String,
    val hex: String,
    val series: String
)
