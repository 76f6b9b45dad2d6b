package app.candidate

/**
 * All fields default to zero; guard gridCellSize before dividing, since its default is 0.0.
 */
data class DecompositionAiCreateMetadata(
    val sourceImageWidth: Int = 0,
    val sourceImageHeight: Int = 0,
    val processingImageWidth: Int = 0,
    val processingImageHeight: Int = 0,
    val gridOriginX: Double = 0.0,
    val gridOriginY: Double = 0.0,
    val gridCellSize: Double = 0.0,
    val gridColumns: Int = 0,
    val gridRows: Int = 0,
    val cropStartColumn: Int = 0,
    val cropStartRow: Int = 0,
    val cropColumns: Int = 0,
    val cropRows: Int = 0
)
