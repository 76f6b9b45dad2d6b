/*
 * Adapts moveCoverImage to a two-argument function that takes an asset and an Int and forwards
 * both unchanged.
 */
package com.renvozo.belrovio.business.publish

import com.renvozo.belrovio.business.album.AlbumAsset

class MoveCoverImageFunction(private val receiver: PublishViewModel) : (AlbumAsset, Int) -> Unit {
    override fun invoke(p1: AlbumAsset, p2: Int) = with(receiver) { moveCoverImage(p1, p2) }
}
