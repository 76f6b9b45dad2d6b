package app.melnelin

/**
 * A brand with its colours and its kits.
 */
data class MelneLinBrand(
    val brandId: String,
    val brandName: String,
    val colors: List<MelneLinColor>,
    val kits: List<MelneLinKit>
)
