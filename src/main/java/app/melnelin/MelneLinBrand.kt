package app.melnelin

/**
 * colors is a read-only List, while kits is a mutable ArrayList.
 */
data class MelneLinBrand(
    val id: String,
    val name: String,
    val colors: List<MelneLinColor>,
    val kits: ArrayList<MelneLinKit>
)
