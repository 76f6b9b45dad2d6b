/*
 * Holds the local reference string that the uploader parses as a URI or a path.
 */
package com.renvozo.belrovio.foundation.media

data class LocalImageAsset(
    val platformReference: String
)
