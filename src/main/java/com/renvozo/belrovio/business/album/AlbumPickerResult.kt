/*
 * Outcome of the album picker: either the chosen assets or a cancellation.
 */
package com.renvozo.belrovio.business.album

internal sealed interface AlbumPickerResult {
    data class Selected(val assets: List<AlbumAsset>) : AlbumPickerResult
    data object Cancelled : AlbumPickerResult
}
