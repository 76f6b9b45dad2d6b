package com.renvozo.belrovio.business.publish

import com.renvozo.belrovio.business.album.AlbumAsset

/**
 * 发布侧声明草稿。
 */
data class DeclarationDraft(
    val sourceName: String = "",
    val authorizationProofs: List<AlbumAsset> = emptyList(),
    val agreementAccepted: Boolean = false
)
