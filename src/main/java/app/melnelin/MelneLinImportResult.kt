/*
 * Summarises an import with colour and quantity totals, skipped strings, brand id and items.
 */
package app.melnelin

data class MelneLinImportResult(
    val totalColor: Int,
    val totalQuantity: Int,
    val skipped: List<String>,
    val brandId: String,
    val items: List<MelneLinImportItem>
)
