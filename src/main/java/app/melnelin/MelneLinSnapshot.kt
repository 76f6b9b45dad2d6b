package app.melnelin

/**
 * lowStockColorIds is stored as given, not derived from stocks and lowStockThreshold.
 */
data class MelneLinSnapshot(
    val brands: ArrayList<MelneLinBrand>,
    val activeBrandIds: ArrayList<String>,
    val stocks: ArrayList<MelneLinStock>,
    val lowStockThreshold: Int,
    val lowStockColorIds: ArrayList<String>
)
