/*
 * Captures brands, active brand ids, stock levels, a low-stock threshold and the colour ids listed
 * as low stock.
 */
package app.melnelin

data class MelneLinSnapshot(
    val brands: List<MelneLinBrand>,
    val activeBrandIds: List<String>,
    val stocks: List<MelneLinStock>,
    val lowStockThreshold: Int,
    val lowStockColorIds: List<String>
)
