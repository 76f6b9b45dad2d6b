/*
 * Holds one image's URI, store id, pixel size, MIME type and byte size.
 */
package com.renvozo.belrovio.business.album

import android.net.Uri

data class AlbumAsset(
    val uri: Uri,
    val mediaStoreId: Long,
    val width: Int,
    val height: Int,
    val mimeType: String,
    val sizeBytes: Long,
)
