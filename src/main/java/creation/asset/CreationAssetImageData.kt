/*
 * Holds thumbnail and full image links; the preview prefers the thumbnail whenever its URL is
 * non-blank, and each URI falls back to its matching URL.
 */
package creation.asset

data class CreationAssetImageData(
    val thumbnailUrl: String,
    val thumbnailUri: String,
    val imageUrl: String,
    val imageUri: String,
    val version: String?
) {
    val previewUrl: String
        get() = if (thumbnailUrl.isNotBlank()) thumbnailUrl else imageUrl

    val previewUri: String
        get() = if (thumbnailUrl.isNotBlank()) {
            thumbnailUri.ifBlank { thumbnailUrl }
        } else {
            imageUri.ifBlank { imageUrl }
        }
}
