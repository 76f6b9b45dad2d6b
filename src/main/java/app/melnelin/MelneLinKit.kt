package app.melnelin

/**
 * colorIds is a plain List, so duplicate ids are not prevented.
 */
data class MelneLinKit(
    val kitId: String,
    val kitName: String,
    val colorIds: List<String>
)
