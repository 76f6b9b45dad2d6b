package com.renvozo.belrovio.business.album

import android.net.Uri

data class AlbumCollection(
    val id: Long,
    val name: String,
    val count: Int,
    val coverUri: Uri?,
)
