/*
 * Records source and processing image sizes, a grid's origin, cell size and dimensions, and a crop
 * window within that grid, and serializes them all to a JSON string.
 */
package app.candidate

import org.json.JSONObject

/**
 * Every field defaults to zero, so a default instance reports originalImageSize 0 and serializes
 * every key as 0; for example, a 400x300 source gives originalImageSize 120000, computed as an Int
 * product.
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
) {
    /** The source image's pixel count: 0 while either side is unknown. */
    val originalImageSize: Int get() = sourceImageWidth * sourceImageHeight

    /** The geometry as the JSON object sent beside the uploaded image. */
    val ext: String
        get() = JSONObject().apply {
            // Each key matches its property name, and ext builds a new JSONObject and string on
            // every access rather than caching one.
            put("sourceImageWidth", sourceImageWidth)
            put("sourceImageHeight", sourceImageHeight)
            put("processingImageWidth", processingImageWidth)
            put("processingImageHeight", processingImageHeight)
            // org.json rejects NaN or infinite doubles, so such grid values make reading ext throw
            // a JSONException.
            put("gridOriginX", gridOriginX)
            put("gridOriginY", gridOriginY)
            put("gridCellSize", gridCellSize)
            put("gridColumns", gridColumns)
            put("gridRows", gridRows)
            put("cropStartColumn", cropStartColumn)
            put("cropStartRow", cropStartRow)
            put("cropColumns", cropColumns)
            put("cropRows", cropRows)
        }.toString()
}
