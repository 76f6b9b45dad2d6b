/*
 * Wraps removeCoverImage as a one-argument function, so callers pass the asset to remove without
 * holding the view model.
 */
package com.renvozo.belrovio.business.publish

import com.renvozo.belrovio.business.album.AlbumAsset

class RemoveCoverImageFunction(private val receiver: PublishViewModel) : (AlbumAsset) -> Unit {
    override fun invoke(p1: AlbumAsset) = with(receiver) { removeCoverImage(p1) }
}
