/*
 * Forwards a nullable asset to selectCoverImage, passing null through unchanged.
 */
package com.renvozo.belrovio.business.publish

import com.renvozo.belrovio.business.album.AlbumAsset

class SelectCoverImageFunction(private val receiver: PublishViewModel) : (AlbumAsset?) -> Unit {
    override fun invoke(p1: AlbumAsset?) = with(receiver) { selectCoverImage(p1) }
}
