package app.melnelin

/**
 * colorIds is a plain ArrayList, so duplicate ids are not prevented.
 */
data class MelneLinKit(
    val id: String,
    val name: String,
    val colorIds: ArrayList<String>
)
