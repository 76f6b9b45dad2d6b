/*
 * Result of an upload; uri holds the key that the upload returned.
 */
package com.renvozo.belrovio.foundation.media

data class UploadedImage(
    val uri: String
)
