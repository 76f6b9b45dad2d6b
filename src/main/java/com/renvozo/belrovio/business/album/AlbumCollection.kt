package com.renvozo.belrovio.business.album

import android.net.Uri

data class AlbumCollection(
    val id: Long,
    val name: String,
    val count: Int,
    val coverUri: Uri?,
) {
    /** The entry that spans every image, listed first. */
    val isRecent: Boolean get() = id == AllImagesId

    companion object {
        /** The id of the all-images entry: no bucket filter. */
        const val AllImagesId = -1L
    }
}
